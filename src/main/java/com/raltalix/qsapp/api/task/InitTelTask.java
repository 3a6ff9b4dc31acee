package com.raltalix.qsapp.api.task;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.permissionhelp.PermissionHelp;
import com.raltalix.qsapp.utils.NameComparator;
import com.raltalix.qsapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The phone book: reads the contacts, keeps them in the database (the "rosters"), uploads them to
 * find which contacts use the app, and picks the ones still to invite.
 * <p>
 * Results for a Handler: what 1 (read from the phone) or 2 (from the database) with the
 * ArrayList&lt;Person&gt; under "data" and the boolean "fromdb"; what 3 when the contacts
 * permission is missing.
 */
public class InitTelTask {
    /** The request code of the contacts permission; its handlers are @PermissionSuccess(REQUEST_CODE_CONTACTS). */
    public static final int REQUEST_CODE_CONTACTS = 800;

    public static final int MSG_FROM_PHONE = 1;
    public static final int MSG_FROM_DB = 2;
    public static final int MSG_NO_PERMISSION = 3;

    /** The answer of an upload: the contacts who use the app. */
    public static abstract class TelCallBack {
        public abstract void success(List<TelFriend> telFriends);

        public void error(String msg) {
        }
    }

    public static void requestPermission(Activity activity) {
        PermissionHelp.with(activity).setRequestCode(REQUEST_CODE_CONTACTS)
                .permission(Manifest.permission.READ_CONTACTS).request();
    }

    public static void requestPermission(Fragment fragment) {
        PermissionHelp.with(fragment).setRequestCode(REQUEST_CODE_CONTACTS)
                .permission(Manifest.permission.READ_CONTACTS).request();
    }

    /** Reads the phone book in the background and hands it to the handler. */
    public static void getContactPerson(final Handler handler) {
        getPersons(handler, true);
    }

    /**
     * readPhone: read the phone book (and store it), else give the stored contacts.
     */
    public static void getPersons(final Handler handler, final boolean readPhone) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (!PermissionHelp.hasPermission(Manifest.permission.READ_CONTACTS)) {
                    handler.sendEmptyMessage(MSG_NO_PERMISSION);
                    return;
                }
                List<Person> persons;
                if (readPhone) {
                    persons = getPhonePerson();
                    DbManager2.getInstance().saveRosters(persons);
                } else {
                    persons = DbManager2.getInstance().getAllRosters();
                }
                Message msg = handler.obtainMessage(readPhone ? MSG_FROM_PHONE : MSG_FROM_DB);
                Bundle data = new Bundle();
                data.putSerializable("data", persons != null ? new ArrayList<>(persons) : null);
                data.putBoolean("fromdb", !readPhone);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
    }

    /** Whether the phone book differs from the stored one (a number added or removed). */
    public static boolean needUpdateContact(Context context) {
        if (!PermissionHelp.hasPermission(Manifest.permission.READ_CONTACTS)) {
            return false;
        }
        Set<String> phone = numbers(getPhonePerson());
        Set<String> stored = numbers(DbManager2.getInstance().getAllRosters());
        return !phone.equals(stored);
    }

    /** The phone book's mobile numbers (digits only, one entry per number) with their names. */
    public static List<Person> getPhonePerson() {
        Map<String, Person> persons = new LinkedHashMap<>();
        ContentResolver resolver = LibApp.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = normalize(cursor.getString(1));
                if (StringUtils.isMatchPhone(number) && !persons.containsKey(number)) {
                    Person person = new Person();
                    person.setNumber(number);
                    person.setName(name != null ? name : number);
                    persons.put(number, person);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(persons.values());
    }

    /** The stored contacts not yet recommended for an invitation. */
    public static List<Person> getNeedRecommendRosters() {
        return DbManager2.getInstance().getRostersNeedRecommend();
    }

    public static void saveContacts(List<Person> contacts) {
        DbManager2.getInstance().saveRosters(contacts);
    }

    /**
     * Sends the contacts (as JSON [{phone, remark}]) and gives back those who use the app; they
     * are stored as the tel friends.
     */
    public static void upload(List<Person> contacts, final TelCallBack callBack) {
        List<Map<String, String>> phoneRemark = new ArrayList<>();
        if (contacts != null) {
            for (Person person : contacts) {
                Map<String, String> item = new HashMap<>();
                item.put("phone", person.getNumber());
                item.put("remark", person.getName());
                phoneRemark.add(item);
            }
        }
        ServiceManager.userService.upaddressbook(new Gson().toJson(phoneRemark))
                .enqueue(new HuluCallback<Data<Data<Object, List<TelFriend>>, Object>>() {
                    @Override
                    protected void onOk(Call<Data<Data<Object, List<TelFriend>>, Object>> call,
                                        @NonNull Response<Data<Data<Object, List<TelFriend>>, Object>> response) {
                        Data<Object, List<TelFriend>> data = response.body().data;
                        List<TelFriend> tels = data != null && data.items != null ? data.items : new ArrayList<TelFriend>();
                        DbManager2.getInstance().insertTelFriend(tels);
                        callBack.success(tels);
                    }

                    @Override
                    protected void onNotOk(Call<Data<Data<Object, List<TelFriend>>, Object>> call,
                                           Response<Data<Data<Object, List<TelFriend>>, Object>> response) {
                        callBack.error(response.body() != null ? response.body().errmsg : response.message());
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data<Object, List<TelFriend>>, Object>> call, Throwable t) {
                        callBack.error(t.getMessage());
                    }
                });
    }

    /** The contacts whose number is not one of the tel friends (who use the app already). */
    public static List<Person> filterContact(List<Person> contacts, List<TelFriend> tels) {
        if (contacts == null) {
            return null;
        }
        Set<String> registered = new HashSet<>();
        if (tels != null) {
            for (TelFriend tel : tels) {
                registered.add(normalize(tel.phone));
            }
        }
        List<Person> result = new ArrayList<>();
        for (Person person : contacts) {
            if (!registered.contains(person.getNumber())) {
                result.add(person);
            }
        }
        return result;
    }

    /** filterContact, sorted by name pinyin. */
    public static List<Person> sortRosterList(List<Person> contacts, List<TelFriend> tels) {
        List<Person> result = filterContact(contacts, tels);
        if (result != null) {
            Collections.sort(result, new NameComparator<>(new NameComparator.NameCompartorCall<Person>() {
                @Override
                public String getName(Person person) {
                    return person.getName();
                }
            }));
        }
        return result;
    }

    private static Set<String> numbers(List<Person> persons) {
        Set<String> numbers = new HashSet<>();
        if (persons != null) {
            for (Person person : persons) {
                numbers.add(person.getNumber());
            }
        }
        return numbers;
    }

    /** Digits only, without the +86 / 86 country prefix. */
    private static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("\\D", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}

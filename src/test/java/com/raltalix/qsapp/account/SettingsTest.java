/*
 * Exercises the settings screen reached from the home drawer, checking each change both in the
 * backend account record and in the app's Account.getUser(). Shared helpers make a named account
 * at the backend, sign it in from the launcher and walk to SettingsActivity. Another helper finds
 * the screen pushed most recently over it. LogoutTest reuses namedUser and openSettings. Taps go
 * through tap(), which runs the main looper first. Backend updates are polled with idleUntil,
 * while dialogs are found by tag in SettingsFrag's child fragment manager.
 */
package com.raltalix.qsapp.account;

import static com.raltalix.qsapp.account.AccountFlows.backend;
import static com.raltalix.qsapp.account.AccountFlows.expectNext;
import static com.raltalix.qsapp.account.AccountFlows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.BlacklistFrag;
import com.raltalix.qsapp.fragment.EditSingleLineFrag;
import com.raltalix.qsapp.fragment.SetPrivacyFrag;
import com.raltalix.qsapp.fragment.SettingsFrag;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import standin.backend.AccountApi;

/** The settings screen, opened from the home screen's drawer: its switches, rename, clear cache, blacklist and 权限. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @BeforeClass
    public static void beforeApp() {
        AppRunner.androidHostnameCheck();
    }

    @Before
    public void standIns() throws Exception {
        AccountFlows.standIns();
    }

    /** Signs a named user in from the launcher, opens the drawer on home and taps settings. */
    static FragmentActivity openSettings(AccountApi.Account account) throws Exception {
        // The account must already have a username: a number without one leads to
        // SetUserNameActivity instead, and the expectNext below fails.
        AccountFlows.signInFromLauncher(account.phone);
        FragmentActivity home = (FragmentActivity) AppRunner.show(expectNext("com.raltalix.qsapp.main.MainActivity"));
        ((MainActivity) home).showDrawer();
        // Goes through tap because a click straight after opening the drawer would be held off
        // until the looper runs.
        tap(home.findViewById(R.id.setting));
        return (FragmentActivity) AppRunner.show(expectNext("com.raltalix.qsapp.activity.SettingsActivity"));
    }

    /**
     * Makes the account by signing in from another device, then names it through
     * login/setusernamev1 with its token, so this device's later sign-in finds a named user. Tests
     * read the returned record's fields later to see what the app changed at the backend.
     */
    static AccountApi.Account namedUser(String phone, String name) throws Exception {
        AccountApi.Account account = AccountFlows.otherDeviceSignsIn(phone);
        AppRunner.post(null, "login/setusernamev1", "token", account.token, "username", name);
        return account;
    }

    /** The screen last put over the settings (BaseActivity.showFragmentWithAnimation names only its back stack entry). */
    static Fragment top(FragmentActivity activity) {
        // Pending transactions run first, or a screen just asked for would not be in the list yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last entry as the newest screen; an empty list would throw here.
        return fragments.get(fragments.size() - 1);
    }

    /** A tap once the main looper has run: ButterKnife holds off a tap until then after the last one. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    @Test
    public void switchesChangeTheAccountAtTheBackend() throws Exception {
        AccountApi.Account me = namedUser("13900000401", "青禾");
        FragmentActivity settings = openSettings(me);
        CompoundButton search = settings.findViewById(R.id.switchForSearchByPhone);
        CompoundButton verify = settings.findViewById(R.id.switchForVerifyWhenAdd);
        CompoundButton recommend = settings.findViewById(R.id.switchFor);
        // A new account's defaults: searchable by phone, no verification when added, and recommend
        // on.
        assertTrue(search.isChecked());
        assertFalse(verify.isChecked());
        assertTrue(recommend.isChecked());

        search.setChecked(false);
        verify.setChecked(true);
        recommend.setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switchForHint)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switchFormentio)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switchForReward)).setChecked(false);

        // Waits on the backend record first: the switches above must turn into matchphone 0,
        // dealreqway 1, is_recommend 0 and "2" for each of the three push_ fields.
        idleUntil("the switches to reach the backend", () -> me.matchphone == 0 && me.dealreqway == 1
                && me.is_recommend == 0 && "2".equals(me.push_fcat) && "2".equals(me.push_fcp) && "2".equals(me.push_fcd));
        // The User is fetched once and then polled, so this passes only if the app updates that
        // same object in place.
        User user = Account.getUser();
        idleUntil("the account to keep them", () -> user.matchphone == 0 && user.dealreqway == 1 && user.is_recommend == 0
                && "2".equals(user.push_fcat) && "2".equals(user.push_fcp) && "2".equals(user.push_fcd));
    }

    @Test
    public void renameThroughEditSingleLine() throws Exception {
        AccountApi.Account me = namedUser("13900000402", "旧名");
        FragmentActivity settings = openSettings(me);
        tap(settings.findViewById(R.id.set_name));
        EditSingleLineFrag edit = (EditSingleLineFrag) top(settings);
        EditText field = edit.getView().findViewById(R.id.edit_view);
        assertEquals("旧名", field.getText().toString());

        // a name starting with a digit is refused before any request
        field.setText("9号");
        tap(edit.getView().findViewById(R.id.toolbar_right_view));
        // A fixed one-second idle, after which the backend name is still the old one and the
        // editor is still open.
        AccountFlows.idle(Duration.ofSeconds(1));
        assertEquals("旧名", me.username);
        assertTrue(edit.isAdded());

        field.setText("新名");
        tap(edit.getView().findViewById(R.id.toolbar_right_view));
        idleUntil("the name at the backend", () -> "新名".equals(me.username));
        idleUntil("the editor to close", () -> !edit.isAdded());
        assertEquals("新名", Account.getUser().username);
        assertEquals("the settings page shows the new name", "新名",
                ((TextView) settings.findViewById(R.id.name_view)).getText().toString());
    }

    @Test
    public void clearCache() throws Exception {
        AccountApi.Account me = namedUser("13900000403", "清理");
        // A file in the storage path that the cache size is read from. setLength makes it 2 * 1024
        // * 1024 = 2097152 bytes without writing them, which the screen shows as 2.00M.
        File cached = new File(FileUtils.getLVStoragePath(), "cached.ts");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        FragmentActivity settings = openSettings(me);
        SettingsFrag frag = (SettingsFrag) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TextView size = frag.getView().findViewById(R.id.clear);
        assertEquals("2.00M", size.getText().toString());

        tap(settings.findViewById(R.id.layout_clear));
        // The dialog belongs to SettingsFrag, so its child manager is flushed and then searched by
        // the tag delCache.
        frag.getChildFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) frag.getChildFragmentManager().findFragmentByTag("delCache");
        assertNotNull("the clear-cache dialog is shown", dialog);
        tap(dialog.getView().findViewById(R.id.clear));

        // The label changes as soon as the tap is handled, while the file deletion and the dialog
        // closing are waited for below.
        assertEquals("0.00M", size.getText().toString());
        idleUntil("the cache emptied and the dialog closed", () -> !cached.exists() && !dialog.isAdded());
    }

    @Test
    public void blacklistUnblocks() throws Exception {
        AccountApi.Account other = namedUser("13900000404", "拉黑");
        AccountApi.Account me = namedUser("13900000405", "本人");
        // Blocks other through the backend directly, so the blacklist already has an entry when
        // settings opens; 6 is the status the backend then reports for the pair.
        AppRunner.post(null, "friend/blockfriend", "token", me.token, "fuid", other.uid);
        assertEquals(6, backend().friends.status(me, other));

        FragmentActivity settings = openSettings(me);
        tap(settings.findViewById(R.id.setBlack_layout));
        BlacklistFrag blacklist = (BlacklistFrag) top(settings);
        RecyclerView list = blacklist.getView().findViewById(R.id.rv_blacklist);
        idleUntil("the blocked user listed", () -> list.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand at 1080x1920 so the RecyclerView creates its first row;
        // without a layout, getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("拉黑", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        tap(row.findViewById(R.id.btn_unblock));
        idleUntil("the row to go", () -> list.getAdapter().getItemCount() == 0);
        // Only requires the status to have left 6, not any particular new value.
        assertTrue(backend().friends.status(me, other) != 6);
        assertEquals(View.VISIBLE, blacklist.getView().findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void permissionChoiceIsShownAndKept() throws Exception {
        FragmentActivity settings = openSettings(namedUser("13900000407", "权限"));
        tap(settings.findViewById(R.id.rl_permisson));
        Fragment permission = top(settings);
        tap(permission.getView().findViewById(R.id.btnPermissionMe));
        idleUntil("the choice to close", () -> !permission.isAdded());
        assertEquals("仅自己可见", ((TextView) settings.findViewById(R.id.tv_permission)).getText().toString());
        // Both the settings label and the stored value must change; one without the other fails
        // the test.
        assertEquals(2, HuluConfig.getViewFcPermission());
    }

    @Test
    public void privacyScreenSwitches() throws Exception {
        AccountApi.Account me = namedUser("13900000406", "隐私");
        // Signed in first, so SetPrivacyFrag acts for this account even though it is shown on a
        // separate host activity.
        AccountFlows.signInFromLauncher(me.phone);
        expectNext("com.raltalix.qsapp.main.MainActivity");
        // nothing in the app shows SetPrivacyFrag; it is shown over a screen of the signed-in app
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SetPrivacyFrag privacy = new SetPrivacyFrag();
        // commitNow attaches the fragment right away, so getView() is ready on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, privacy).commitNow();
        ((CompoundButton) privacy.getView().findViewById(R.id.switchForSearchByPhone)).setChecked(false);
        ((CompoundButton) privacy.getView().findViewById(R.id.switchForVerifyWhenAdd)).setChecked(true);
        idleUntil("the switches to reach the backend", () -> me.matchphone == 0 && me.dealreqway == 1
                && Account.getUser().matchphone == 0 && Account.getUser().dealreqway == 1);
    }
}

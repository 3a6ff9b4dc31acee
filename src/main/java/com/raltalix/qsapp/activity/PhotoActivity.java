/*
 * Hosts one of three picture-picking fragments (a grid, a single large picture and a folder list)
 * in the window's content area and swaps between them. The fragment type comes from the
 * "key_frag_type" extra of the first intent or any later one. A fragment that already has that tag
 * is reused before a new one is made. A single list of selected picture paths, seeded from the
 * "key_photos_selected" extra, is shared with the fragments through its getter and handed back in
 * the result intent whenever the activity finishes. Fragments drive navigation by calling this
 * activity's public methods.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.SeeBigPicFrag;
import com.raltalix.qsapp.fragment.SelectPicFolderFrag;
import com.raltalix.qsapp.fragment.SelectPicFragGrid;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private static final String TAG = "PhotoActivity";
    public static final String filterType = "image/jpeg";
    public static final String filterSize = "10";
    /**
     * Holds the size filter first and the type filter second; the array is public and static, so
     * every instance shares it.
     */
    public static String[] selectionArgs = new String[]{filterSize, filterType};
    private FragmentManager fm;
    /**
     * Filled in place and never replaced, so the reference handed out by getSelectedPics stays
     * valid for the activity's life.
     */
    private ArrayList<String> selectedPics;

    /**
     * Returns the live list rather than a copy, so additions a fragment makes are what finish
     * later puts in the result.
     */
    public ArrayList<String> getSelectedPics() {
        return selectedPics;
    }

    public PhotoActivity() {
        this.fm = this.getSupportFragmentManager();
        // Created before any intent is read, so the list exists even when no "key_photos_selected"
        // extra arrives.
        selectedPics = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so later back stack pushes and pops are logged by onBackStackChanged.
        fm.addOnBackStackChangedListener(this);
        // The first fragment is never put on the back stack, so Back from it falls through to the
        // default behaviour and finishes the activity, which returns the selection through finish.
        showFragmentFromIntent(getIntent(),false);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new fragment goes on the back stack whenever a fragment is already shown, so Back
        // returns to the previous view.
        boolean hasBackStack = fm.findFragmentById(android.R.id.content) != null;
        showFragmentFromIntent(intent, hasBackStack);
    }

    /**
     * Reads the selection and the fragment type from the intent, then adds or shows the matching
     * fragment in one transaction; hasBackStack decides whether Back can undo that transaction.
     */
    private void showFragmentFromIntent(Intent intent, boolean hasBackStack) {
        ArrayList<String> photosSelected = intent
                .getStringArrayListExtra("key_photos_selected");
        // An absent extra keeps the current selection, while a present one replaces it entirely;
        // for example, a current list of three paths and an extra of one path leaves one path.
        if (photosSelected != null) {
            selectedPics.clear();
            selectedPics.addAll(photosSelected);
        }
        // Used both as the switch key and as the fragment tag, so the same type string later finds
        // the same fragment.
        String fragType = intent.getStringExtra("key_frag_type");
        FragmentTransaction ft = fm.beginTransaction();
        Fragment destFrag = null;
        String tag = fragType;
        switch (fragType) {
            case "seeAll":
                tag = "seeAll";
                destFrag = fm.findFragmentByTag(tag);
                if (destFrag == null) {
                    // The grid starts from an empty Bundle; onSelectPicByBucket later writes the
                    // chosen bucket into the grid's arguments.
                    destFrag = SelectPicFragGrid.newInstance(new Bundle());
                }

                break;
            case "seeBig":
                tag = "seeBig";
                destFrag = fm.findFragmentByTag(tag);
                if (destFrag == null) {
                    // The large-picture fragment receives every extra of the intent, including the
                    // selection and the fragment type.
                    destFrag = SeeBigPicFrag.newInstance(intent.getExtras());
                }
                break;
            case "seeFolder":
                tag = "seeFolder";
                destFrag = fm.findFragmentByTag(tag);
                if (destFrag == null) {
                    destFrag = SelectPicFolderFrag.newInstance();
                }
                break;
        }
        // An already added fragment is only shown and keeps its state; otherwise it is added with
        // the type string as its tag.
        if (destFrag.isAdded()) {
            ft.show(destFrag);
        } else {
            ft.add(android.R.id.content, destFrag, fragType);
        }
        // The back stack entry is named after the fragment type.
        if (hasBackStack) {
            ft.addToBackStack(fragType).commit();
        } else {
            ft.commit();
        }
    }

    /**
     * Adds the large-picture fragment on the back stack, so Back removes it; if one already exists
     * the call does nothing and the new bundle is not used.
     */
    public void showBig(Bundle bundle) {
        String tag = "seeBig";
        Fragment destFrag = fm.findFragmentByTag(tag);
        if (destFrag == null) {
            destFrag = SeeBigPicFrag.newInstance(bundle);
            fm.beginTransaction()
                    .add(android.R.id.content, destFrag, tag).addToBackStack(tag).commit();
        }
    }

    /**
     * Stores the chosen bucket in the grid's arguments under "key_pic_bucket", shows the grid with
     * fades and asks it to refresh; does nothing when no grid fragment exists.
     */
    public void onSelectPicByBucket(String viewType) {
        Fragment frag = fm.findFragmentByTag("seeAll");
        if (frag instanceof SelectPicFragGrid) {
            frag.getArguments().putString("key_pic_bucket",viewType);
            FragmentTransaction ft = fm.beginTransaction();
            // Fade in and fade out are given both for the forward change and for a back stack pop.
            ft.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out,android.R.anim.fade_in,android.R.anim.fade_out);
            // commit only schedules the transaction, so the onVisible call below runs before the
            // show is applied.
            ft.show(frag).commit();
            ((SelectPicFragGrid)frag).onVisible(null);
        }
    }

    /**
     * Adds the folder list when absent, putting it on the back stack only if an entry already
     * exists; an existing folder list is just shown, with no back stack entry.
     */
    public void onShowFolders() {
        Fragment frag = fm.findFragmentByTag("seeFolder");
        if (frag == null) {
            boolean hasBackStack = fm.getBackStackEntryCount() > 0;
            frag = SelectPicFolderFrag.newInstance();
            if (hasBackStack) {
                // commitAllowingStateLoss does not throw once the activity state has been saved,
                // but the add can then be lost if the activity is recreated.
                fm.beginTransaction().add(android.R.id.content, frag, "seeFolder").addToBackStack("seeFolder").commitAllowingStateLoss();
            } else {
                fm.beginTransaction().add(android.R.id.content, frag, "seeFolder").commitAllowingStateLoss();
            }
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(frag).commit();
        }
    }

    public void onSendPhotos() {
        L.i(TAG,"onSendPhotos");
        // With nothing selected, a warning toast is shown and the activity stays open.
        if (selectedPics == null || selectedPics.size() < 1) {
            showToast(R.string.warn_invalid_pic_size);
            return;
        }
        // The flag is written on the launch intent, which finish reuses as the result, so the
        // caller receives "key_send_pic" together with the selection.
        Intent intent = getIntent();
        intent.putExtra("key_send_pic", true);
        finish();
    }

    /**
     * Closes without the send flag; finish still returns RESULT_OK and the current selection.
     */
    public void onClose() {
        finish();
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        intent.putStringArrayListExtra("key_photos_selected", selectedPics);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The default handling pops the back stack immediately, or finishes when the stack is
        // empty, so the lookup below sees the fragment that is now on top.
        super.onBackPressed();
        Fragment currentFrag = fm.findFragmentById(android.R.id.content);
        // A grid uncovered by the pop is asked to refresh through onVisible.
        if (currentFrag instanceof SelectPicFragGrid) {
            ((SelectPicFragGrid) currentFrag).onVisible(null);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Logs the tag of the fragment currently found in the content container.
        L.i(TAG, "onBackStackChanged,currentFrag=" + fm.findFragmentById(android.R.id.content).getTag());

    }


    @Override
    protected void showStartAnimation() {
        // The same fade pair is used for opening and for going back.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void showBackAnimation() {
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}

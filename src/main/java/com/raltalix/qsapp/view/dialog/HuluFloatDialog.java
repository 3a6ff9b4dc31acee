/*
 * Full-screen translucent dialog showing one of several sections of a shared layout, picked by a
 * type code. Builder.create inflates the layout, reveals the matching section and wires its
 * buttons: action buttons call the Builder's actionListener and then dismiss, while the close
 * buttons of the two confirm types go through onBackPressed, so a BackPressedListener hears both
 * the back key and the close tap. Only the load_progress type gets a progress ring, which
 * setLoadMaxProgress and setLoadProgress drive after creation.
 */
package com.raltalix.qsapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.utils.L;

public class HuluFloatDialog extends Dialog {
    private static final String TAG = "HuluFloatDialog";
    private int currentDialogType;
    /**
     * Last maximum passed in; stored even when there is no ring to forward it to.
     */
    private double maxProgress;

    public HuluFloatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Set only by initProgressRing, so it stays null unless the dialog was built with
     * load_progress.
     */
    FCRingView progressRing;

    private void initProgressRing(View root) {
        progressRing = (FCRingView) root.findViewById(R.id.progress_bar);
        progressRing.setVisibility(View.VISIBLE);
    }

    public void setLoadMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        // The null check makes the progress setters no-ops on dialogs of other types.
        if (progressRing != null) {
            progressRing.setMaxProgress(maxProgress);
        }
    }

    public void setLoadProgress(double progress) {
        if (progressRing != null) {
            progressRing.setProgress(progress);
        }
    }


    /**
     * @see #getCurrentDialogType()
     */
    public void setCurrentDialogType(int currentDialogType) {
        this.currentDialogType = currentDialogType;
    }

    /**
     * @return one of {@link Builder#refresh}, {@link Builder#confirm_send}, {@link Builder#confirm_delete},
     * {@link Builder#load_progress}, {@link Builder#is_know}
     */
    public int getCurrentDialogType() {
        return currentDialogType;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable; the listener is told
        // afterwards, also when reached from a close button.
        super.onBackPressed();
        if (mBackPressedListener != null) {
            mBackPressedListener.onBackPressed();
        }
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.mBackPressedListener = listener;
    }

    private BackPressedListener mBackPressedListener;

    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Each create() builds a new dialog and stores it in the dialog field, replacing the one
     * before.
     */
    public static class Builder {
        /**
         * Type codes for the constructor; create() reveals no section for any other value.
         */
        public static final int refresh = 1;
        public static final int confirm_send = 2;
        public static final int confirm_delete = 3;
        public static final int load_progress = 4;
        public static final int is_know = 5;

        HuluFloatDialog dialog;

        private Context context;
        private View.OnClickListener actionListener;

        private int type;

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public HuluFloatDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new HuluFloatDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setCurrentDialogType(type);
            View layout = inflater.inflate(R.layout.dialog_float, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            //set init state
            if (type == refresh) {
                setupRefreshLayout(layout, dialog);
            } else if (type == confirm_send) {
                setupConfirmLayout(layout, dialog);
            } else if (type == confirm_delete) {
                setupConfirmDeleteLayout(layout, dialog);
            } else if (type == load_progress) {
                // The ring is attached to the dialog itself so its progress setters can reach it.
                dialog.initProgressRing(layout);
            } else if (type == is_know) {
                setupKnowLayout(layout, dialog);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * The listener is read when a button is tapped, not when it is wired, so it may be set
         * before or after create(); with none set, buttons only dismiss.
         */
        public void setOnActionListener(View.OnClickListener listener) {
            actionListener = listener;
        }


        /**
         * Refresh: the top close button only dismisses, without notifying the back listener, while
         * the refresh button fires the action and dismisses.
         */
        private void setupRefreshLayout(View layout, final Dialog dialog) {
            ImageView btnClose = (ImageView) layout.findViewById(R.id.dialog_float_close_top_btn);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ImageView btnConfirm = (ImageView) layout.findViewById(R.id.dialog_float_refresh_btn);
            btnConfirm.setVisibility(View.VISIBLE);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.dialog_float_refresh_text).setVisibility(View.VISIBLE);
        }

        private void setupConfirmLayout(View layout, final Dialog dialog) {
            layout.findViewById(R.id.dialog_float_center_confirm).setVisibility(View.VISIBLE);
            Button btnConfirm = (Button) layout.findViewById(R.id.dialog_float_confirm_btn);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            View btnClose = layout.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("onBackPressed", "close");
                    // Goes through onBackPressed so the back listener fires; the dismiss after it
                    // still closes a dialog that onBackPressed left open, such as a non-cancelable
                    // one.
                    if (dialog instanceof HuluFloatDialog) {
                        ((HuluFloatDialog) dialog).onBackPressed();
                    }
                    dialog.dismiss();
                }
            });


        }

        /**
         * Acknowledge-only section: the close button is made INVISIBLE, which hides it but keeps
         * its space, and gets no handler, so the user leaves via btn_know or the back key.
         */
        private void setupKnowLayout(View layout, final Dialog dialog) {
            layout.findViewById(R.id.dialog_reply).setVisibility(View.VISIBLE);
            Button btnConfirm = (Button) layout.findViewById(R.id.btn_know);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            View btnClose = layout.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.INVISIBLE);
        }

        /**
         * Same flow as setupConfirmLayout, with the delete section and its own confirm button.
         */
        private void setupConfirmDeleteLayout(View layout, final Dialog dialog) {
            layout.findViewById(R.id.dialog_float_delete_confirm).setVisibility(View.VISIBLE);
            Button btnConfirm = (Button) layout.findViewById(R.id.dialog_float_confirm_delete_btn);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            View btnClose = layout.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("onBackPressed", "close");
                    if (dialog instanceof HuluFloatDialog) {
                        ((HuluFloatDialog) dialog).onBackPressed();
                    }
                    dialog.dismiss();
                }
            });

        }
    }

}

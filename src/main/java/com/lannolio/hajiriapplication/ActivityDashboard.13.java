package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

/**
 * Hosts the dashboard toolbar and side menu. Each show*Toolbar method sets the visibility of every
 * toolbar widget, so switching modes never depends on which mode came before. A new widget has to
 * be set in every one of these methods.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    public FontIconTextViewFA tvFaBack, tvFaDrawer;
    public AppCompatImageView aciPayment, aciEdit, aciFilter, aciSearch, aciDashboardFilter;
    private AppCompatImageView aciMenuWorker, aciMenuReports, aciMenuMaterials, aciMenuNCR, aciMenuKharchi, aciMenuSupport, aciMenuSettings, aciMenuWID;
    private TextViewSFProSemiBold tvMenuWorker, tvMenuReports, tvMenuMaterials, tvMenuNCR, tvMenuKharchi, tvMenuSupport, tvMenuSettings, tvMenuWID;
    private TextViewSFProRegular tvMenuWorkerDesc, tvMenuReportsDesc, tvMenuMaterialsDesc, tvMenuNCRDesc, tvMenuKharchiDesc, tvMenuSupportDesc, tvMenuSettingsDesc, tvMenuWIDDesc;
    public CardView cvProjectList;
    public TextViewSFProRegular tvProjectName, tvWorkerName;
    private RelativeLayout rlMain;
    public EditTextSFProRegular edtSearchAttendance;
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    /**
     * Must be non-null before any menu or toolbar method runs. All of them use it for colors or
     * animations.
     */
    private Activity context;


    /**
     * Every set*MenuSelected method calls resetAllMenu() first, so only one menu item is ever
     * highlighted. Doing the reset after the highlight would wipe it out again.
     */
    public void setWorkerMenuSelected() {
        resetAllMenu();
        aciMenuWorker.setImageResource(R.drawable.ic_svg_selected_worker_new);
        tvMenuWorker.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuWorkerDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }


    public void setWIDMenuSelected() {
        resetAllMenu();
        aciMenuWID.setImageResource(R.drawable.ic_svg_selected_wid);
        tvMenuWID.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuWIDDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setReportsMenuSelected() {
        resetAllMenu();
        aciMenuReports.setImageResource(R.drawable.ic_svg_selected_reports_new);
        tvMenuReports.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuReportsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setMaterialsMenuSelected() {
        resetAllMenu();
        aciMenuMaterials.setImageResource(R.drawable.ic_svg_selected_material_new);
        tvMenuMaterials.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuMaterialsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setNCRMenuSelected() {
        resetAllMenu();
        aciMenuNCR.setImageResource(R.drawable.ic_svg_selected_ncr);
        tvMenuNCR.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuNCRDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setKharchiMenuSelected() {
        resetAllMenu();
        aciMenuKharchi.setImageResource(R.drawable.ic_svg_selected_kharchi_new);
        tvMenuKharchi.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuKharchiDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setSupportMenuSelected() {
        resetAllMenu();
        aciMenuSupport.setImageResource(R.drawable.ic_svg_selected_supportwhatsapp);
        tvMenuSupport.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuSupportDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setSettingsMenuSelected() {
        resetAllMenu();
        aciMenuSettings.setImageResource(R.drawable.ic_svg_selected_settings);
        tvMenuSettings.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuSettingsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }


    public void setScanner() {
        // Hands this activity to the application object for the mark-attendance flow. The cast
        // holds only while the manifest application class is MyApplication.
        MyApplication application = (MyApplication) getApplicationContext();
        application.setMarkAttandanceData(this);
    }

    public void setSpinnerGone() {
        // Hides the project list card and puts the white dropdown arrow back on the right of the
        // project name. VectorDrawableCompat lets the vector load through the support library,
        // themed with the text view's theme.
        cvProjectList.setVisibility(View.GONE);
        VectorDrawableCompat advancedClearDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_white_dropdown, tvProjectName.getContext().getTheme());
        tvProjectName.setCompoundDrawablesWithIntrinsicBounds(null, null, advancedClearDrawable, null);
    }


    /**
     * This Function set No Toolbar.
     */
    public void showNoToolbar() {
        // In this mode only the back arrow or the drawer icon stays visible; every other toolbar
        // widget is hidden.
        tvProjectName.setVisibility(View.GONE);
        // With fragments on the back stack, the back arrow replaces the drawer icon; on the root
        // screen, the drawer icon returns. The same check appears in every mode that can be either
        // a root or a pushed screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The fade runs only when the state actually changes. Without this check, calling the
            // same mode twice would replay the animation on an icon that is already showing.
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        // The worker name is cleared as well as hidden, so a later mode that shows tvWorkerName
        // without setting it does not show a stale name.
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        // The search field is hidden in this mode, so the keyboard is dismissed too. Otherwise it
        // would stay up with no visible field to type into.
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Project Name and Filter Toolbar.
     */
    public void showProjectNameFilterToolbar() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name and Filter Toolbar.
     */
    public void showWorkerNameFilterToolbar(String workerName) {
        // Unlike the root-capable modes, this one always shows the back arrow, whatever the back
        // stack holds.
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name and Edit Icon Toolbar.
     */
    public void showWorkerNameIconToolbar(String workerName) {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.VISIBLE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name Toolbar.
     */
    public void showWorkerNameToolbar(String workerName) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This Function show Search Open Toolbar.
     */
    public void showSearchOpenToolbar() {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.VISIBLE);
        // The keyboard is requested before requestFocus() at the end of the method. The field is
        // already visible at this point, so the keyboard has a target.
        Util.showSoftKeyboard(context, edtSearchAttendance);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        edtSearchAttendance.requestFocus();
    }


    /**
     * This Function mark Attendance Search Open Toolbar
     *
     * @param isVisibleKeyboard true hides the keyboard, false shows it
     */
    public void showMarkAttendanceSearchOpenToolbar(boolean isVisibleKeyboard) {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }


        tvProjectName.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.VISIBLE);
        if (isVisibleKeyboard == true) {
            Util.hideKeyboard(rlMain);
        } else {
            Util.showSoftKeyboard(context, edtSearchAttendance);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
        // The field takes focus whether the keyboard was hidden or shown above.
        edtSearchAttendance.requestFocus();
    }


    /**
     * This Function mark Attendance Search Close Toolbar
     */
    public void showMarkAttendanceSearchCloseToolbar() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.VISIBLE);
        aciEdit.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        // The filter icon is reset to the white drawable only here. Other modes change just its
        // visibility, so an icon set elsewhere stays until this mode runs.
        aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
        // This is the only mark-attendance mode that shows the search icon; the open-search mode
        // shows the field instead.
        aciSearch.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        tvWorkerName.setText("");
    }


    /**
     * This Function show Dashboard Toolbar.
     */
    public void showHomeToolbar() {
        // The home mode always shows the drawer icon and never the back arrow, whatever the back
        // stack holds. It is the only mode that shows aciDashboardFilter.
        tvProjectName.setVisibility(View.VISIBLE);
        if (tvFaDrawer.getVisibility() != View.VISIBLE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaDrawer.setVisibility(View.VISIBLE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.GONE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaBack.setVisibility(View.GONE);
        }

        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.VISIBLE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Project Kharchi Menu Toolbar.
     */
    public void showKharchiToolbar() {
        tvProjectName.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Kharchi Details Toolbar.
     */
    public void showKharchiDetails() {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvProjectName.setVisibility(View.GONE);

        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);

        aciEdit.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        // This copies the project name into the worker-name slot. Hiding tvProjectName above does
        // not clear its text, so the read still returns the current project.
        tvWorkerName.setText(tvProjectName.getText().toString().trim());
    }

    /**
     * This Function show Category Search Open Toolbar
     */
    public void showCategorySearchOpenToolbar() {
        // The search field opens here without requestFocus(), unlike the attendance search modes.
        tvProjectName.setVisibility(View.GONE);
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.VISIBLE);
        Util.showSoftKeyboard(context, edtSearchAttendance);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Category Search Close Toolbar
     */
    public void showCategorySearchCloseToolbar() {
        // Closing the category search keeps the back arrow and brings back the search icon; the
        // filter stays hidden.
        tvProjectName.setVisibility(View.VISIBLE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.VISIBLE);
    }

    /**
     * This Function show Bio metric Toolbar.
     */
    public void showBiometricToolbar() {
        // The biometric mode keeps the project name but always swaps the drawer icon for the back
        // arrow.
        tvProjectName.setVisibility(View.VISIBLE);
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * A single-method callback that passes back one selected item as a string.
     */
    public interface OnClickListner {
        void onClickListner(String item);
    }

    /**
     * Handles touches on the search field. A tap on its right-hand clear icon empties the field,
     * tells listeners through a local broadcast, and restores the matching toolbar.
     */
    public void setSearchAttendanceCloseClick(MotionEvent event, int inputType) {

        // This asks for the soft keyboard on every touch, before checking whether the clear icon
        // was hit. A touch elsewhere in the field therefore still brings the keyboard up.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edtSearchAttendance, InputMethodManager.SHOW_IMPLICIT);
        }

        // Touch on the right (clear) drawable of the search field
        if (edtSearchAttendance.getCompoundDrawables()[2] != null) {
            // Index 2 of getCompoundDrawables() is the right-hand drawable. The touch counts as a
            // tap on it when its raw X lies within the drawable's width of the field's right edge.
            if (event.getRawX() >= (edtSearchAttendance.getRight() - edtSearchAttendance.getCompoundDrawables()[2].getBounds().width())) {

                // The broadcast goes out only when the field held non-blank text. Tapping the
                // clear icon on an empty field just closes the search mode and sends nothing.
                if (!TextUtils.isEmpty(edtSearchAttendance.getText().toString().trim())) {
                    if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                        // The field is cleared before the intent is built, so "searchKeyword" is
                        // always sent as an empty string. With "isFromDone" set to true, listeners
                        // get this as a reset of the search rather than a new query. Building the
                        // intent before clearing would send the old text instead.
                        edtSearchAttendance.setText("");
                        final Intent intent = new Intent("searchAttendance");
                        intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                        intent.putExtra("isFromDone", true);
                        // mApp and mBroadcastManager are filled in here, on the first clear that
                        // sends a broadcast.
                        mApp = (MyApplication) context.getApplicationContext();
                        mBroadcastManager = mApp.getLocalBroadcastInstance();
                        mBroadcastManager.sendBroadcast(intent);
                    }
                }
                // Only inputType 0 (mark attendance) and 3 (category) switch to a close toolbar.
                // Any other value just hides the keyboard and leaves the toolbar as it is.
                if (inputType == 0) {
                    showMarkAttendanceSearchCloseToolbar();
                } else if (inputType == 3) {
                    showCategorySearchCloseToolbar();
                }
                Util.hideKeyboard(edtSearchAttendance);

            }
        }


    }

}

/*
 * Drives the dashboard's bottom navigation bar: setBottomBarIconStatus maps a tab position from 1
 * to 5 (home, my bets, live, deposit, bet slip) to a method that swaps selected and deselected
 * drawables on the activity's ImageView fields, then to the matching JSCallHelper call. The helper
 * writes straight into public fields of the DashBoardActivity it was built with, so those views
 * must be bound before any method here runs. It also tracks the last tab position and a bet-slip
 * flag privately.
 */
package com.oblaza.osiris.helper;

import com.oblaza.osiris.R;
import com.oblaza.osiris.activity.DashBoardActivity;

public class BottomBarHelper {

    private DashBoardActivity mInstance;
    private JSCallHelper mJSCallHelper;

    public BottomBarHelper(DashBoardActivity instance, JSCallHelper JSCallHelper){
        mInstance = instance;
        mJSCallHelper = JSCallHelper;
    }

    /**
     * Unlike setBottomBarIconStatus(1), calling this directly only changes icons and state, with
     * no JavaScript call; it records position 1 and clears the bet-slip flag.
     */
    public void setBottomBarHomeSelected() {

        mInstance.IV_myBets_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_mybets_icon_deselected);
        mInstance.IV_deposite_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_deposit_icon_deselected);
        mInstance.IV_betslip_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_betslip_icon_deselected);
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_selected);
        setSelectedBottomBarPosition(1);
        setBetSlipSelected(false);
    }

    private void setBottomBarMyBetsSelected() {
        mInstance.IV_myBets_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_mybets_icon_selected);
        mInstance.IV_deposite_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_deposit_icon_deselected);
        mInstance.IV_betslip_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_betslip_icon_deselected);
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_deselected);
        setSelectedBottomBarPosition(2);
        setBetSlipSelected(false);
    }

    /**
     * The only state that writes the live icon; the other states leave it as it was last set.
     */
    private void setBottomBarLIveSelected() {
        mInstance.IV_myBets_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_mybets_icon_deselected);
        mInstance.IV_deposite_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_deposit_icon_deselected);
        mInstance.IV_live_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_logo_icon_selected);
        mInstance.IV_betslip_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_betslip_icon_deselected);
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_deselected);
        setSelectedBottomBarPosition(3);
        setBetSlipSelected(false);
    }

    private void setBottomBarDepositeSelected() {
        mInstance.IV_myBets_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_mybets_icon_deselected);
        mInstance.IV_deposite_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_depost_icon_selected);
        mInstance.IV_betslip_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_betslip_icon_deselected);
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_deselected);
        setSelectedBottomBarPosition(4);
        setBetSlipSelected(false);
    }

    /**
     * Changes icons only: the stored position and the bet-slip flag keep their previous values.
     */
    private void setBottomBarBetSlipSelected() {
        mInstance.IV_myBets_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_mybets_icon_deselected);
        mInstance.IV_deposite_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_deposit_icon_deselected);
        mInstance.IV_betslip_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_betslip_icon_selected);
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_deselected);
    }

    /**
     * In each case the icons are updated before the JavaScript call; any position outside 1 to 5
     * falls to the empty default and changes nothing.
     */
    public void setBottomBarIconStatus(int bottomBarPosition){
        switch (bottomBarPosition){
            case 1:
                setBottomBarHomeSelected();
                mJSCallHelper.JSCallForOnHomeButtonClick();
                break;
            case 2:
                setBottomBarMyBetsSelected();
                mJSCallHelper.JSCallForOnMyBetsButtonClick();
                break;
            case 3:
                setBottomBarLIveSelected();
                mJSCallHelper.JSCallForOnLiveButtonClick();
                break;
            case 4:
                setBottomBarDepositeSelected();
                mJSCallHelper.JSCallForOnDepositButtonClick();
                break;
            case 5:
                setBottomBarBetSlipSelected();
                mJSCallHelper.JsCallForBetslipPoints();
                break;
            default:
        }
    }

    /**
     * Sets only the home icon to selected, leaving the other icons, the stored position and the
     * flag untouched.
     */
    public void setBottomBarDefaultButtonSelected(){
        mInstance.IV_home_bottom_bar_nav.setImageResource(R.drawable.ic_bottom_bar_home_icon_selected);
    }

    /**
     * Starts at 1, matching home as the first selected tab; the home, my bets, live and deposit
     * methods write 1 to 4 here.
     */
    private int selectedBottomBarPosition = 1;

    private int getSelectedBottomBarPosition() {
        return selectedBottomBarPosition;
    }

    private void setSelectedBottomBarPosition(int selectedBottomBarPosition) {
        this.selectedBottomBarPosition = selectedBottomBarPosition;
    }

    /**
     * Cleared by each of the four tab methods; nothing in this class sets it to true.
     */
    private boolean isBetSlipSelected = false;

    private boolean isBetSlipSelected() {
        return isBetSlipSelected;
    }

    private void setBetSlipSelected(boolean isBetSlipSelected) {
        this.isBetSlipSelected = isBetSlipSelected;
    }
}

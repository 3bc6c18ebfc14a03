/*
 * Lets a main tab fragment react to being selected, given the previous tab position.
 */
package com.dralero.ctsm.activity.home;

public interface IMainTabFragment {

    void onMainTabSelected(int prevPosition);
}

/*
 * Keeps one page index in LiveData; setIndex replaces it via setValue, so it must run on the main
 * thread.
 */
package com.mirilix.syscan.navbar.NewImpostazioniAppActivity.ui.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();

    public void setIndex(int index) {
        mIndex.setValue(index);
    }
}

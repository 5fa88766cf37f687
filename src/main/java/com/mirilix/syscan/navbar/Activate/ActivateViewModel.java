/*
 * Holds the activation screen's values as LiveData. Only ragsoc is created in the constructor, and
 * it is seeded with "Cliente" so an observer sees that text at once.
 */
package com.mirilix.syscan.navbar.Activate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ActivateViewModel extends ViewModel {

    private MutableLiveData<String> ragsoc;
    private MutableLiveData<String> pariva;
    private MutableLiveData<String> codice;

    public ActivateViewModel() {
        ragsoc = new MutableLiveData<>();
        ragsoc.setValue("Cliente");
    }

    /**
     * Returned as read-only LiveData, so callers can observe the value but cannot set it.
     */
    public LiveData<String> getRagsoc() {
        return ragsoc;
    }

    public MutableLiveData<String> getPariva() {
        return pariva;
    }

    public MutableLiveData<String> getCodice() {
        return codice;
    }

}

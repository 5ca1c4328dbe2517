package net.syladex.yolocall.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.common.contact.ContactData;

/**
 * State of the contact screens: the form's error code (0 = none), a contact picked from the
 * system contacts, and whether the contact list shows its empty state.
 */
public class ContactViewModel extends ViewModel {

    private final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    private final MutableLiveData<ContactData> contact = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int code) {
        errorCode.setValue(code);
    }

    public LiveData<ContactData> getContact() {
        return contact;
    }

    public void setContact(ContactData contactData) {
        contact.setValue(contactData);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean isLoading) {
        loading.setValue(isLoading);
    }
}

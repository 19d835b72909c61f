/*
 * Shows and edits a driver's profile. The form is filled from a DriverInformationResponse, the
 * country field opens a CountryFragment picker, and save() validates the form and sends a
 * SaveDriverInformationRequest through DriverDataSource.saveDriver. The auth hash, current
 * details, provider and country loader are static, set by newInstance and shared by all instances.
 * After a successful save, the details are reloaded from the provider before the OnSave handler
 * receives a Driver built from the form. mDetailsChanged keeps disableEdit from overwriting the
 * saved values with the old details.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.AlertDialogFactory;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.factories.LocationFactory;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.iparque.models.Country;
import com.seldavan.iparque.models.CountryLoader;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.providers.DriverInformationProvider;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.EmailAlreadyExistsException;
import com.seldavan.sdk.iparque.requests.driver.SaveDriverInformationRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class DriverPersonalInformationFragment extends EditableFragment {
    private static String mAuthHash;
    /**
     * Holds the latest known details. fillFormDetails reads them on resume and when editing ends.
     * They are replaced only after a save succeeds and the provider returns fresh data.
     */
    private static DriverInformationResponse mDriverDetailsResponse;
    private static DriverInformationProvider mDriverProvider;
    private static CountryLoader mCountryLoader;
    /**
     * The same tag names the fragment and its back stack entry, so hideCountryFragment can pop it
     * by name.
     */
    private final static String TAG_COUNTRY = "countryFragment";

    @NotEmpty(messageResId = R.string.required_field)
    private EditText mNameEditText;

    @Email(messageResId = R.string.error_invalid_email)
    private EditText mEmailEditText;

    private EditText mAddressEditText;
    private EditText mLocationEditText;
    private EditText mZipCodeEditText;
    private EditText mVATNumberEditText;
    private EditText mPhoneNumberEditText;

    /**
     * The text is only checked for presence; the request takes the country id from mCountry.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private EditText mCountryEditText;
    /**
     * Set either from the loaded details in fillFormDetails or by the picker. Its id goes into
     * both the save request and the Driver passed to the handler.
     */
    private Country mCountry;

    private String mDriverUid;
    private int mDriverId;
    private Validator mValidator;
    private OnSave mSaveHandler;

    private CountryFragment mCountryFragment;
    /**
     * True once a save succeeded, so disableEdit keeps the form showing the saved values.
     * enableEdit clears it again.
     */
    private boolean mDetailsChanged = false;

    public interface OnSave {
        void onInformationSave(Driver driver);

        void onInformationSaveError(Throwable throwable);
    }

    public DriverPersonalInformationFragment() {
        // Required empty public constructor
    }


    public static DriverPersonalInformationFragment newInstance(String authHash,
                                                                DriverInformationResponse driverInfo,
                                                                DriverInformationProvider driverProvider,
                                                                CountryLoader countryLoader) {
        mAuthHash = authHash;
        mDriverDetailsResponse = driverInfo;
        mDriverProvider = driverProvider;
        mCountryLoader = countryLoader;
        return new DriverPersonalInformationFragment();
    }

    /**
     * Writes the static field, so the change reaches every instance of this class.
     */
    public void setAuthHash(String authHash) {
        DriverPersonalInformationFragment.mAuthHash = authHash;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_driver_personal_information, container,
                false);
        mNameEditText = (EditText) view.findViewById(R.id.et_name);
        mEmailEditText = (EditText) view.findViewById(R.id.et_email);
        mAddressEditText = (EditText) view.findViewById(R.id.et_address);
        mLocationEditText = (EditText) view.findViewById(R.id.et_location);
        mZipCodeEditText = (EditText) view.findViewById(R.id.et_zip_code);
        mVATNumberEditText = (EditText) view.findViewById(R.id.et_vat_number);
        mPhoneNumberEditText = (EditText) view.findViewById(R.id.et_phone_number);
        mCountryEditText = (EditText) view.findViewById(R.id.et_country);

        // One picker is built per view creation and reused on each tap of the country field.
        mCountryFragment = CountryFragment.newInstance(mCountryLoader);
        mCountryEditText.setOnClickListener((v) -> {
            KeyboardManager.hide(getActivity());
            // Nothing happens unless the activity's layout has a fragment_country container to
            // host the picker.
            if (getActivity() != null && getActivity().findViewById(R.id.fragment_country) != null) {
                // Added to the back stack under TAG_COUNTRY, so a back press or
                // hideCountryFragment removes it with the matching slide animation.
                getFragmentTransaction()
                        .replace(R.id.fragment_country, mCountryFragment, TAG_COUNTRY)
                        .addToBackStack(TAG_COUNTRY)
                        .commit();
            }
        });

        // Built once per view. Validation results go to OnInformationSaveHandler.
        mValidator = new Validator(this);
        mValidator.setValidationListener(new OnInformationSaveHandler(getActivity()));

        // Since mDetailsChanged starts false, disableEdit also fills the form from
        // mDriverDetailsResponse here. The details passed to newInstance must therefore be
        // non-null before the view is created.
        disableEdit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while editing, so text the user typed before the fragment paused is not replaced
        // by the stored details.
        if (!isEditMode()) {
            fillFormDetails(mDriverDetailsResponse);
        }
    }

    @Override
    public void save() {
        mValidator.validate();
    }

    @Override
    protected void enableEdit() {
        // Cleared on entering edit mode, so leaving without a successful save restores the stored
        // details.
        mDetailsChanged = false;
        mNameEditText.setEnabled(true);
        mEmailEditText.setEnabled(true);
        mAddressEditText.setEnabled(true);
        mLocationEditText.setEnabled(true);
        mZipCodeEditText.setEnabled(true);
        mVATNumberEditText.setEnabled(true);
        mPhoneNumberEditText.setEnabled(true);
        mCountryEditText.setEnabled(true);
    }

    @Override
    protected void disableEdit() {
        // Example: the user changes the name and then leaves edit mode without saving, so the flag
        // is still false and the old name is put back. After a successful save, the flag is true
        // and the form keeps the saved name.
        if (!mDetailsChanged) {
            fillFormDetails(mDriverDetailsResponse);
        }

        mNameEditText.setEnabled(false);
        mEmailEditText.setEnabled(false);
        mAddressEditText.setEnabled(false);
        mLocationEditText.setEnabled(false);
        mZipCodeEditText.setEnabled(false);
        mVATNumberEditText.setEnabled(false);
        mPhoneNumberEditText.setEnabled(false);
        mCountryEditText.setEnabled(false);
    }

    /**
     * The picker's country must be non-null, because its name is read at once. The picker is then
     * popped off the back stack.
     */
    public void setCountryAndHideFragment(Country country) {
        this.mCountry = country;
        mCountryEditText.setText(country.getName());
        hideCountryFragment();
    }

    public boolean isCountryFragmentVisible() {
        // False both before the first view creation and while the picker is off screen.
        return mCountryFragment != null && mCountryFragment.isVisible();

    }

    public void hideCountryFragment() {
        // POP_BACK_STACK_INCLUSIVE pops the TAG_COUNTRY entry together with any entries added
        // above it.
        getFragmentManager().popBackStack(TAG_COUNTRY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setSaveHandler(OnSave saveHandler) {
        mSaveHandler = saveHandler;
    }

    private FragmentTransaction getFragmentTransaction() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The picker slides in from the bottom and slides back out on both commit and pop.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom,
                R.anim.exit_to_bottom,
                R.anim.enter_from_bottom,
                R.anim.exit_to_bottom);
        return fragmentTransaction;
    }

    private class OnInformationSaveHandler extends BaseValidatorListener {

        public OnInformationSaveHandler(Context context) {
            super(context);
        }

        @Override
        public void onValidationFailed(List<ValidationError> erroCodes) {
            super.onValidationFailed(erroCodes);
            if (mSaveHandler != null) {
                // A null throwable marks a local validation failure, not an API error.
                mSaveHandler.onInformationSaveError(null);
            }
        }

        @Override
        public void onValidationSucceeded() {
            SaveDriverInformationRequest saveDriverInformationRequest = new SaveDriverInformationRequest();
            saveDriverInformationRequest.setName(mNameEditText.getText().toString());
            saveDriverInformationRequest.setEmail(mEmailEditText.getText().toString());
            saveDriverInformationRequest.setAddress(mAddressEditText.getText().toString());
            saveDriverInformationRequest.setLocation(mLocationEditText.getText().toString());
            saveDriverInformationRequest.setZipCode(mZipCodeEditText.getText().toString());
            // mCountry must already be set, either by fillFormDetails or by the picker, or this
            // line throws.
            saveDriverInformationRequest.setCountryId(mCountry.getId());
            saveDriverInformationRequest.setVatNumber(mVATNumberEditText.getText().toString());
            saveDriverInformationRequest.setPhoneNumber(mPhoneNumberEditText.getText().toString());
            DriverDataSource.saveDriver(mAuthHash, saveDriverInformationRequest)
                    .subscribe(new OnSaveDriverInformationResponseHandler(getActivity()));
        }
    }

    private class OnSaveDriverInformationResponseHandler extends BaseApiObserver<SaveResponse> {
        public OnSaveDriverInformationResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(SaveResponse saveResponse) {
            if (mSaveHandler != null) {
                // The Driver is built from the form values and from the id and uid captured by the
                // last fillFormDetails, not from the save response.
                final Driver driver = new Driver(mDriverId,
                        mDriverUid,
                        mNameEditText.getText().toString(),
                        mEmailEditText.getText().toString(),
                        mCountry.getId());

                // Set before the reload starts, so a disableEdit that runs while the request is
                // pending still keeps the saved form values.
                mDetailsChanged = true;
                // onInformationSave is reached only from this onNext, after the fresh details have
                // been stored. A failed reload therefore never notifies the handler of the save.
                mDriverProvider.getDriverDetails().subscribe(new BaseApiObserver<DriverInformationResponse>(getActivity()) {
                    @Override
                    public void onNext(DriverInformationResponse driverInformationResponse) {
                        mDriverDetailsResponse = driverInformationResponse;
                        mSaveHandler.onInformationSave(driver);
                    }
                });
            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            if (mSaveHandler != null) {
                mSaveHandler.onInformationSaveError(t);
            }
            try {
                // The throwable is rethrown so the catches below can tell a duplicate email from
                // any other ApiException.
                throwApiExceptions(t);
            } catch (EmailAlreadyExistsException ex) {
                ex.printStackTrace();
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.email)
                        .setMessage(R.string.account_already_exists_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (ApiException ex) {
                ex.printStackTrace();
                // Any other API error gets the shared unexpected-error dialog.
                AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.UNEXPECTED_ERROR, getActivity()).show();
            }
        }
    }

    /**
     * Copies every field into the form and also resets mCountry, mDriverId and mDriverUid. The
     * response and its country must be non-null, because both are read without checks.
     */
    public void fillFormDetails(DriverInformationResponse driverDetailsResponse) {
        mNameEditText.setText(driverDetailsResponse.getName());
        mEmailEditText.setText(driverDetailsResponse.getEmail());
        mAddressEditText.setText(driverDetailsResponse.getAddress());
        mLocationEditText.setText(driverDetailsResponse.getLocation());
        mZipCodeEditText.setText(driverDetailsResponse.getZipCode());
        mVATNumberEditText.setText(driverDetailsResponse.getVatNumber());
        mPhoneNumberEditText.setText(driverDetailsResponse.getPhoneNumber());
        mCountryEditText.setText(driverDetailsResponse.getCountry().getName());
        mDriverId = driverDetailsResponse.getId();
        mDriverUid = driverDetailsResponse.getUid();
        // The picker's country is replaced with one built from the response, so a choice made but
        // not saved is dropped here.
        mCountry = LocationFactory.createCountry(driverDetailsResponse.getCountry());
    }
}

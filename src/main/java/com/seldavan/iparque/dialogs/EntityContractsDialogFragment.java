/*
 * Walks the user through a list of entity contracts, one per screen. Ticking the checkbox enables
 * confirm. Confirm sends acceptance of the head contract through DriverDataSource; on success that
 * contract is removed and the next one is shown. After the last acceptance the dialog closes and
 * the listener is told; back closes it without telling the listener. A step counter and a "next"
 * label appear only when there is more than one contract.
 */
package com.seldavan.iparque.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.sdk.iparque.models.EntityContractACO;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import java.io.Serializable;
import java.util.List;

public class EntityContractsDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * If the dialog is re-created, onCreate casts the parent fragment to this type. A parent that
     * does not implement it causes a ClassCastException.
     */
    public interface OnContractsAcceptedListener {
        void onAllContractAccepted();
    }

    private static final String ARG_CONTRACTS = "contracts";
    private static final String ARG_ENTITY_ID = "entityId";

    private TextView alertStep;
    private TextView alertTitle;
    private TextView alertText;
    private CheckBox checkBoxAccept;
    private Button confirm;
    private ProgressBar progressBar;
    private NestedScrollView container;


    private String pageCountIndication;
    /**
     * One-based position of the contract on screen. nextContract increments it after each
     * acceptance.
     */
    private int stepIndex = 1;
    /**
     * Set only when there is more than one contract, and left at 0 otherwise. With one contract,
     * nextContract then sees 2 <= 0 as false and finishes at once.
     */
    private int totalOfContracts;

    /**
     * Shrinks as contracts are accepted; its first element is always the contract on screen.
     */
    private List<EntityContractACO> contracts;
    private OnContractsAcceptedListener listener;
    private int entityId;

    /**
     * The list is not copied: accepting removes items from the caller's list. Contracts and entity
     * id go in the arguments, so a dialog that the system re-creates gets them back; its listener
     * is then the parent fragment, which shows the dialog. contracts must not be empty, because
     * initData reads the first element.
     */
    public static EntityContractsDialogFragment createInstance(List<EntityContractACO> contracts, int entityId, OnContractsAcceptedListener listener) {
        EntityContractsDialogFragment dialog = new EntityContractsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CONTRACTS, (Serializable) contracts);
        arguments.putInt(ARG_ENTITY_ID, entityId);
        dialog.setArguments(arguments);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contracts = (List<EntityContractACO>) getArguments().getSerializable(ARG_CONTRACTS);
        entityId = getArguments().getInt(ARG_ENTITY_ID);
        // A listener given to createInstance survives only on that instance. A re-created dialog
        // falls back to the parent fragment.
        if (listener == null)
            listener = (OnContractsAcceptedListener) getParentFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_alert);
        // Full-screen window with a transparent background, so the layout draws its own visible
        // card.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alertStep = (TextView) dialog.findViewById(R.id.alert_step);
        alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
        alertText = (TextView) dialog.findViewById(R.id.alert_text);
        // Makes links in the HTML description clickable.
        alertText.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxAccept = (CheckBox) dialog.findViewById(R.id.alert_checkBox);
        container = dialog.findViewById(R.id.container);
        checkBoxAccept.setOnCheckedChangeListener(this);

        confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);

        progressBar = dialog.findViewById(R.id.loading);

        Button back = (Button) dialog.findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        // Example: 3 contracts show the counter at step 1 of 3 and label confirm "next". One
        // contract leaves both hidden and keeps the layout's label.
        if (contracts.size() > 1) {
            totalOfContracts = contracts.size();
            pageCountIndication = getResources().getString(R.string.page_count, stepIndex, totalOfContracts);

            alertStep.setText(pageCountIndication);
            alertStep.setVisibility(View.VISIBLE);

            confirm.setText(R.string.next);
        }

        progressBar.setVisibility(View.GONE);
        initData();
        return dialog;
    }

    /**
     * Resets the screen for the head contract, so each contract must be ticked again.
     * setChecked(false) fires onCheckedChanged only when the box was checked. The explicit disable
     * and overlay below also cover the first screen, where no change happens.
     */
    private void initData() {
        confirm.setEnabled(false);
        checkBoxAccept.setChecked(false);

        // Resets the text view's own scroll; the outer container is reset in nextContract.
        alertText.scrollTo(0, 0);
        alertTitle.setText(contracts.get(0).getTitle());
        alertText.setText(Html.fromHtml(contracts.get(0).getDescription()));

        // View.setForeground exists only from API 23, so the dimming overlay is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            confirm.setForeground(new ColorDrawable(
                    getResources().getColor(R.color.white_transparent_77)
            ));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm :
                acceptContract();
                break;
            case R.id.btn_back:
                dismiss();
                break;
        }
    }

    /**
     * The id sent is always contracts.get(0). Confirm stays disabled until the answer comes. On
     * error the contract stays at the head, so the next confirm tap retries the same one. The
     * progress bar is hidden on both success and error.
     */
    private void acceptContract() {
        progressBar.setVisibility(View.VISIBLE);
        confirm.setEnabled(false);

        BaseApplication application = BaseApplication.getInstance();
        DriverDataSource
                .acceptContractByEntity(application.getAuthToken(), entityId, new AcceptContractRequest(contracts.get(0).getId()))
                .subscribe(new BaseApiObserver<SuccessResponse>(getActivity()) {
                    @Override
                    public void onNext(SuccessResponse successResponse) {
                        progressBar.setVisibility(View.GONE);

                        // The head is removed before nextContract, so initData then reads the
                        // following contract.
                        contracts.remove(0);
                        nextContract();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        // Re-enabling confirm lets the user retry at once; the checkbox is still
                        // ticked.
                        confirm.setEnabled(true);
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Example with 3 contracts: after the first acceptance the step becomes 2 and the label stays.
     * At step 3 the label becomes init_parking. After the third acceptance the step is 4 > 3, so
     * the dialog closes.
     */
    private void nextContract() {
        stepIndex++;
        if (stepIndex <= totalOfContracts) {
            if (stepIndex == totalOfContracts) {
                confirm.setText(R.string.init_parking);
            }
            initData();

            pageCountIndication = getResources().getString(R.string.page_count, stepIndex, totalOfContracts);
            alertStep.setText(pageCountIndication);

            container.scrollTo(0,0);
        } else {
            // The dialog is dismissed before the listener runs, so the listener acts with the
            // dialog already closing.
            dismiss();
            listener.onAllContractAccepted();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Confirm mirrors the checkbox. On API 23 and up, an unchecked box also dims the button
        // with the translucent overlay, and checking it removes the overlay.
        confirm.setEnabled(isChecked);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (! isChecked) {
                confirm.setForeground(new ColorDrawable(
                        getResources().getColor(R.color.white_transparent_77)
                ));
            } else {
                confirm.setForeground(null);
            }
        }
    }
}

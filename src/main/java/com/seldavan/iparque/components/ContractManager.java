package com.seldavan.iparque.components;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.models.Contract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContractManager {
    private List<Contract> contracts;

    /**
     * Returns the application's shared manager. Otherwise it returns a new empty one, which
     * becomes shared only once setAcceptance matches or setContracts is called on it.
     */
    public static ContractManager getInstance() {
        ContractManager manager = BaseApplication.getInstance().getSharedContractManagerInstance();
        if (manager == null) {
            manager = new ContractManager();
        }
        return manager;
    }

    public ContractManager() {
        this.contracts = new ArrayList<>();
    }

    /**
     * The list is kept as given, so later changes by the caller show through here.
     */
    public ContractManager(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public boolean hasContractThatNeedsAcceptance() {
        if (contracts.isEmpty()) { // If there are no contracts, return false.
            return false;
        }
        return this.getContractThatNeedsAcceptance() != null;
    }

    /**
     * Filters through all the available contracts and selects the first one that has not been
     * accepted yet.
     * @return Contract
     */
    public Contract getContractThatNeedsAcceptance() {
        // Contracts are checked in list order. The first one with no acceptance date is returned,
        // or null if all are accepted.
        for (Contract contract : this.contracts) {
            if (contract.getAcceptanceDate() == null) {
                return contract;
            }
        }
        return null;
    }

    /**
     * Returns the latest contract
     * @return Contract
     */
    public Contract getNewestContract() {
        // Treats the first list entry as the newest and returns null when the list is empty.
        return this.contracts.size() > 0 ? this.contracts.get(0) : null;
    }

    /**
     * Checks whether the acceptance deadline of the contract has passed at the given date.
     * @param contract - {Contract}
     * @param now - {Date}
     * @return boolean
     */
    public static boolean isContractAcceptanceDeadlineExpired(Contract contract, Date now) {
        // Date.after is strict, so a deadline equal to now has not expired yet.
        return now.after(contract.getAcceptanceDeadline());
    }

    public boolean setAcceptance(Contract contract, boolean accepted) {
        for (Contract savedContract : this.contracts) {
            // Contracts are matched by id, not by reference. Passing false clears the acceptance
            // date, and every match re-registers this manager as the shared one.
            if (savedContract.getId() == contract.getId()) {
                savedContract.setAcceptanceDate(accepted ? new Date() : null);
                BaseApplication.getInstance().setSharedContractManagerInstance(this);
                return true;
            }
        }
        return false;
    }

    public List<Contract> getContracts() {
        return this.contracts;
    }

    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
        BaseApplication.getInstance().setSharedContractManagerInstance(this);
    }
}

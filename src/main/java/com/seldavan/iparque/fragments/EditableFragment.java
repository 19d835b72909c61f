/*
 * Base for fragments that switch between an edit mode and a view mode. Subclasses implement
 * enableEdit and disableEdit, and the view created in onCreateView is brought in line with mMode.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment that can switch between an edit mode and a view mode.
 */
public abstract class EditableFragment extends BaseFragment {

    /**
     * Must be set before the fragment attaches; otherwise onAttach has no one to notify.
     */
    protected OnAttachedListener mAttachedListener;

    public enum Mode {EDIT, VIEW}

    protected Mode mMode = Mode.VIEW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Every newly created view is brought in line with the current mMode.
        setMode(mMode);
        return view;
    }

    public abstract void save();

    protected abstract void enableEdit();

    protected abstract void disableEdit();

    /**
     * Stores the mode before calling the hook, so isEditMode already reflects it while enableEdit
     * or disableEdit runs.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        switch (mode) {
            case EDIT:
                enableEdit();
                break;
            case VIEW:
                disableEdit();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mAttachedListener != null) {
            mAttachedListener.onAttached(this);
        }
    }


    public interface OnAttachedListener {
        void onAttached(EditableFragment fragment);
    }

    public void setOnAttachListener(OnAttachedListener listener) {
        mAttachedListener = listener;
    }

    public boolean isEditMode() {
        return mMode == Mode.EDIT;
    }
}

package com.seldavan.sdk.iparque.responses;

/**
 * Fields are protected so subclasses such as SaveEmailResponse share them.
 */
public class SaveResponse {

    protected int id;

    protected String more;

    /**
     * Entity Id
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * Link to more informations
     *
     * @return
     */
    public String getMore() {
        return more;
    }
}

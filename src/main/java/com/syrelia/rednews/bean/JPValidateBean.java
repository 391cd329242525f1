/*
 * Holds only a status code read from a JSON reply.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class JPValidateBean implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }
}

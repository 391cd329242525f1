/*
 * Has no fields, so any reply parsed into it keeps nothing.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class AutoTaskBean implements Serializable {
}

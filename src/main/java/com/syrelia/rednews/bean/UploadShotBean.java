/*
 * Has no fields, so a reply parsed into it keeps nothing.
 */
package com.syrelia.rednews.bean;

import java.io.Serializable;

public class UploadShotBean implements Serializable {
}

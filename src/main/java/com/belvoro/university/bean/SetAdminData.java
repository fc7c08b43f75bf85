/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.belvoro.university.bean;

public class SetAdminData {
}

/*
 * A package-private result with three states: granted, denied or not found.
 */
package com.belvoro.university.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}

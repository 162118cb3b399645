/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.form;

/**
 * Where a form is shown.
 */
public enum ShowType {
    MainNewTabPage, Modal
}

/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.form;

/**
 * The buttons of a message box.
 */
public enum MessageBoxOptions {
    OKCancel
}

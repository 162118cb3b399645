/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.form;

/**
 * The look of a confirm box.
 */
public enum ConfirmTypes {
    Default
}

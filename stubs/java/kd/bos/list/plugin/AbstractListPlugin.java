/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * A list-page plug-in.
 */
public class AbstractListPlugin extends AbstractFormPlugin {
}

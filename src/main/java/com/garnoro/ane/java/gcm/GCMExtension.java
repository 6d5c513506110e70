/*
 * Subclass of Extension that adds no fields or methods of its own.
 */
package com.garnoro.ane.java.gcm;

import air.com.ixdato.gcm.Extension;

public class GCMExtension extends Extension
{
}

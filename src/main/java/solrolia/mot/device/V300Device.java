package solrolia.mot.device;

import solrolia.ui.Device;

/**
 * The Motorola V300.
 */
public class V300Device extends Device
{
}

package solrolia.ui;

/**
 * The handset the game runs on.
 */
public class Device
{
}

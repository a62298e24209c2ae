/*
 * Caches images in a Hashtable keyed by name. get fills the cache from resources on a miss, put
 * adds images made elsewhere, and release or releaseAll drop them.
 */
package solrolia.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images kept by name: resources ("/x.png") are loaded on first use, drawn images are put in.
 */
public class ImagePool
{
	private Hashtable images = new Hashtable();

	/**
	 * Returns the pooled image, loading a resource name on first use; null if it cannot be loaded.
	 */
	public Image get(String name)
	{
		Image img = (Image)images.get(name);
		if (img == null)
		{
			try
			{
				img = Image.createImage(name);
				// Only a successful load is cached, so a name that fails is tried again on every
				// get.
				images.put(name, img);
			}
			catch (Exception e) {}
		}
		return img;
	}

	public void put(String key, Image img)
	{
		images.put(key, img);
	}

	public void release(String key)
	{
		images.remove(key);
	}

	public void preload(String name)
	{
		get(name);
	}

	/**
	 * Releases every pooled image.
	 */
	public void releaseAll()
	{
		images.clear();
	}
}

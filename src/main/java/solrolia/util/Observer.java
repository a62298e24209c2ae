/*
 * Called by Observable.notifyObservers with the sender and its argument.
 */
package solrolia.util;

/**
 * Told by an Observable it watches; the canvases take "repaint" and "repaint_now".
 */
public interface Observer
{
	public void update(Observable o, Object arg);
}

/*
 * Observers register once each and are told of every notification in the order they were added,
 * with this object as the sender.
 */
package solrolia.util;

import java.util.Vector;

/**
 * CLDC has no java.util.Observable: this keeps its observers in a Vector and tells each in turn.
 */
public class Observable
{
	private Vector observers = new Vector();

	public void addObserver(Observer o)
	{
		if (!observers.contains(o))
			observers.addElement(o);
	}

	public void notifyObservers(Object arg)
	{
		for (int i = 0; i < observers.size(); i++)
			((Observer)observers.elementAt(i)).update(this, arg);
	}
}

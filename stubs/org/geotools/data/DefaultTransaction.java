// Stand-in for GeoTools, written for this project.
package org.geotools.data;

import java.util.ArrayList;
import java.util.List;

public class DefaultTransaction implements Transaction {
	/** Writes queued by the stores that use this transaction; run on commit, dropped otherwise. */
	public final List<Runnable> onCommit = new ArrayList<>();

	public DefaultTransaction(String handle) {}

	public void commit() { onCommit.forEach(Runnable::run); onCommit.clear(); }
	public void rollback() { onCommit.clear(); }
	public void close() { onCommit.clear(); }
}

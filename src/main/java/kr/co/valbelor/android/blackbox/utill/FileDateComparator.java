/*
 * Sorts Files by last-modified time, oldest first. It uses a raw Comparator, so any element that
 * is not a File fails the cast.
 */
package kr.co.valbelor.android.blackbox.utill;

import java.io.File;
import java.util.Comparator;

public final class FileDateComparator implements Comparator {
	
	@Override
	public final int compare(Object lhs, Object rhs) {
        File f1 = (File) lhs;
        File f2 = (File) rhs;
        if (f1.lastModified() < f2.lastModified()) return -1;
        else if (f1.lastModified() == f2.lastModified()) return 0;
        else return 1;
	}

}

/*
 * Orders remote files newest first: the later start time in milliseconds sorts earlier, and equal
 * times compare as 0.
 */
package cc.miterio.bywioi.view.sortlistview;

import com.nordaren.core.model.XmRemoteFile;

import java.util.Comparator;

public class LongComparator implements Comparator<XmRemoteFile> {

	@Override
	public int compare(XmRemoteFile lhs, XmRemoteFile rhs) {
		int temp = 0;
		long os1 = lhs.getStartTime().toMillis(false);
		long os2 = rhs.getStartTime().toMillis(false);
		if(os1<os2) temp=1;
		else if(os1>os2) temp=-1; 
		return temp;
	}

}

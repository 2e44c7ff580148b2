/*
 * Serializable pair of a File and an int position in public fields.
 */
package cc.miterio.bywioi.bo;

import java.io.File;
import java.io.Serializable;

public class FilePosition implements Serializable {

	public File file;
	public int position;
}

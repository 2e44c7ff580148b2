/*
 * Response envelope with an error code and the groups, whose list starts empty.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.util.ArrayList;
import java.util.List;

public class GroupList {
    public int errorCode;

    public List<Group> data = new ArrayList<Group>();
}

/*
 * Response envelope with an error code and the member items, whose list starts empty.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.util.ArrayList;
import java.util.List;

public class MemberItemList {
    public int errorCode;
    public List<MemberItem> result = new ArrayList<MemberItem>();
}

/*
 * Holds one gateway group with its scenes and member items. Both lists start empty rather than
 * null, so callers can add to them at once.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private Long groupId;

    private String gatewayId;

    private String groupName;

    private Byte dataFlag;
    
    private List<Scene> scenes = new ArrayList<Scene>(); // 先用来存放分组下的所有场景
    
    private List<MemberItem> members = new ArrayList<MemberItem>(); // 一个分组下所有的成员对象
}

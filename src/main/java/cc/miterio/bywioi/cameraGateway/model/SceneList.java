/*
 * Response envelope with an error code and the scenes, whose list starts empty.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.util.ArrayList;
import java.util.List;

public class SceneList {
    public int errorCode;

    public List<Scene> result = new ArrayList<>();
}

package transition;

import android.view.ViewGroup;

import java.util.WeakHashMap;

/** The scene each scene root currently shows. */
public class Scene {

    private static final WeakHashMap<ViewGroup, Scene> currentScenes = new WeakHashMap<ViewGroup, Scene>();

    static void setCurrentScene(ViewGroup sceneRoot, Scene scene) {
        if (scene == null) {
            currentScenes.remove(sceneRoot);
        } else {
            currentScenes.put(sceneRoot, scene);
        }
    }

    static Scene getCurrentScene(ViewGroup sceneRoot) {
        return currentScenes.get(sceneRoot);
    }

    /** Exits the root's current scene: the root then has none. */
    static void exitScene(ViewGroup sceneRoot) {
        if (getCurrentScene(sceneRoot) != null) {
            setCurrentScene(sceneRoot, null);
        }
    }
}

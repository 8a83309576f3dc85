package app.event;

import app.script.ScInterpreter;
import app.sprite.Box;
import app.ui.GameScreen;

/**
 * A script bound to a map. Type 1 runs its script once when the map has loaded; type 11 runs it
 * again each time the game is idle and it is not already running.
 */
public class ScriptEvent {
    public String script;
    public int type;
    public Box area = new Box();
    private boolean fired;

    /**
     * Arms the event again, as if it had never run.
     */
    public void rearm() {
        this.fired = false;
    }

    /**
     * Called every tick while no script runs. Returns true when a type-1 script was started, so
     * no other event starts in this tick; repeating scripts run side by side.
     */
    public boolean fire(GameScreen world) {
        if (this.fired) {
            return false;
        }
        ScInterpreter.registerScript(ScInterpreter.loadScript(this.script, false));
        if (this.type == 1) {
            this.fired = true;
            return true;
        }
        return false;
    }

    /**
     * Runs the script once and leaves the map's event list.
     */
    public void removeFromList(GameScreen world) {
        fire(world);
        world.map.scriptEvents.removeElement(this);
    }
}

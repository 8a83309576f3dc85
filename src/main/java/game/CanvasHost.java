/*
 * Operations a screen may request of its host: exit, repaint, serviceRepaints.
 */
package game;

public interface CanvasHost {
   void exit();

   void repaint();

   void serviceRepaints();
}

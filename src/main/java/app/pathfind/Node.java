/*
 * Search node for PathFinder: the constructor scores it against PathFinder's static goal, so goalX
 * and goalY must be set before any node is built, and next links it into the open or closed chain.
 */
package app.pathfind;

public final class Node {
   public int x;
   public int y;
   public int heuristic;
   public int total;
   public int depth;
   public Node parent;
   public Node next;

   public Node() {
   }

   public Node(int x, int y, Node parent) {
      this.x = x;
      this.y = y;
      this.parent = parent;
      // Manhattan distance to the current goal
      this.heuristic = Math.abs(PathFinder.goalY - y) + Math.abs(PathFinder.goalX - x);
      if (parent != null) {
         this.depth = parent.depth + 1;
      } else {
         this.depth = 0;
      }
      this.total = this.depth + this.heuristic;
   }
}

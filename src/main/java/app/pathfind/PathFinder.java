/*
 * Searches the map's walk grid with A* for an NPC and stores the route on the actor as a Vector of
 * Points running from its tile to its target, or flags that none exists. Nodes live in two singly
 * linked chains hung off static sentinel heads, openList and closedList. The static goalX and
 * goalY are read by Node's constructor, so findPath sets them before it creates any node. Both
 * chains are emptied before each search, and the constructor makes the newest PathFinder the
 * static instance.
 */
package app.pathfind;

import app.ui.GameScreen;
import app.sprite2.NpcActor;
import app.map.edit.MapScene;
import app.util.Point;

import java.util.Vector;

public final class PathFinder {
   protected static int goalX;
   protected static int goalY;
   public static PathFinder instance;
   private GameScreen world;
   /**
    * Paired by index, these give four orthogonal neighbour steps; diagonal moves are never tried.
    */
   private static final int[] dx = new int[]{0, -1, 0, 1};
   private static final int[] dy = new int[]{-1, 0, 1, 0};
   /**
    * Sentinel heads: the head node is never searched itself, only the chain behind its next.
    */
   private static Node openList = new Node();
   private static Node closedList = new Node();

   public PathFinder(GameScreen world) {
      this.world = world;
      instance = this;
   }

   /**
    * Linear scan of the open chain for the smallest total; strict < keeps the earliest appended
    * node on ties. The open chain must be non-empty, or lowest is null.
    */
   private static Node findLowestCost() {
      Node lowest = openList.next;
      for (Node p = lowest.next; p != null; p = p.next) {
         if (p.total < lowest.total) {
            lowest = p;
         }
      }
      return lowest;
   }

   /**
    * Walks to the tail before linking, so each append scans the whole chain; node.next is not
    * cleared, so anything already behind node joins the chain too.
    */
   private static void appendNode(Node head, Node node) {
      Node p = head;
      while (p.next != null) {
         p = p.next;
      }
      p.next = node;
   }

   /**
    * Matches by coordinates, not identity, and skips the sentinel head.
    */
   private static boolean containsNode(int x, int y, Node head) {
      boolean exists = false;
      Node p = head;
      while ((p = p.next) != null) {
         if (p.x == x && p.y == y) {
            exists = true;
            break;
         }
      }
      return exists;
   }

   /**
    * Unlinks by identity and clears the removed node's next so it can join another chain; if node
    * is absent the chain is left unchanged.
    */
   private static void removeNode(Node head, Node node) {
      Node p = head;
      Node prev;
      while ((prev = p) != null) {
         if ((p = p.next) == node) {
            prev.next = p.next;
            p.next = null;
            return;
         }
      }
   }

   // A* search over the map's walk grid from the actor's tile to its target tile.
   public final void findPath(NpcActor actor) {
      int srcX = actor.tileX;
      int srcY = actor.tileY;
      int destX = actor.target.pointX;
      int destY = actor.target.pointY;
      goalX = destX;
      goalY = destY;
      openList.next = null;
      closedList.next = null;
      Node start = new Node(srcX, srcY, null);
      appendNode(openList, start);
      // Start equals target: a one-point path is stored without searching.
      if (srcX == destX && srcY == destY) {
         Vector path = new Vector();
         path.addElement(new Point(srcX, srcY));
         actor.setPath(path);
         actor.pathFound = true;
         actor.searchDone = true;
         return;
      }
      Node current = null;
      while (openList.next != null) {
         current = findLowestCost();
         if (current.x == goalX && current.y == goalY) {
            break;
         }
         // Current moves to closed before its neighbours are made, so containsNode keeps any
         // neighbour from re-adding it.
         appendNode(closedList, current);
         removeNode(openList, current);
         for (int i = 0; i < 4; i++) {
            int nx = current.x + dx[i];
            int ny = current.y + dy[i];
            if (nx >= 0 && nx < world.map.mapWidth && ny >= 0 && ny < world.map.mapHeight) {
               // A cell already open or closed is never re-parented, so the first route that
               // reaches a cell keeps it.
               if (!containsNode(nx, ny, openList) && !containsNode(nx, ny, closedList)) {
                  MapScene mapScene = world.map;
                  // The last four columns and first four rows count as blocked whatever walkGrid
                  // holds; elsewhere a negative walkGrid value blocks. On a map 20 wide, nx 16 to
                  // 19 are blocked.
                  boolean blocked = (nx >= 0 && nx < mapScene.mapWidth - 4 && ny >= 4 && ny < mapScene.mapHeight)
                              ? (mapScene.walkGrid[ny][nx] < 0)
                              : true;
                  if (!blocked) {
                     appendNode(openList, new Node(nx, ny, current));
                  }
               }
            }
         }
      }
      // Reaching the goal breaks out while current is still open, so the chain is non-empty then.
      // An empty chain means failure, unless the last node taken was the start, which then yields
      // a one-point path.
      if (openList.next == null && (current.x != srcX || current.y != srcY)) {
         actor.pathFound = false;
         actor.searchDone = true;
      } else {
         Vector path = new Vector();
         // Parent links run from target back to start; inserting each at index 0 yields
         // start-first order.
         while (current != null) {
            path.insertElementAt(new Point(current.x, current.y), 0);
            current = current.parent;
         }
         actor.setPath(path);
         actor.pathFound = true;
         actor.searchDone = true;
      }
      openList.next = null;
      closedList.next = null;
   }
}

/*
 * Groups bonus cells on the bonus grid into clusters of touching points and, when getDelay finds a
 * long cluster recorded, draws an animated outline around each cluster of three or more points.
 * rebuildForSymbol seeds the clusters from the theme and the shared BonusMode arrays.
 * refreshClusters adds newly landed bonus symbols to those clusters. Both finish with
 * mergeClusters, because addToCluster attaches a point only to the first cluster it touches. For
 * each long cluster, getDelay fills the cells grid, walks it with addConnectors to emit edge and
 * corner actors, orders them into a path with sortConnectors, fades them in one by one and then
 * schedules a lock animation; cells, addedKeys and the scratch vectors are shared by these steps.
 */
package com.valtavik.godlike.slot.bonus2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ConnectorLayer {
    /**
     * Each cluster is a list of points whose x is the row and y the column; positions in this list
     * shift whenever mergeClusters removes an entry.
     */
    protected List<Array<GridPoint>> clusters = new ArrayList<>();
    protected ThemeData theme;
    /**
     * A value of -1 means no cluster of three or more points is known, and getDelay then draws
     * nothing.
     */
    public int longestClusterIndex = -1; // 用于存储最长数组的索引
    /**
     * These three regions are read by the create*Connector methods only when getDelay builds
     * connectors.
     */
    public TextureRegion cornerTexture;
    public TextureRegion horizontalTexture;
    public TextureRegion verticalTexture;
    /**
     * Holds the keys of corner connectors already emitted for the cluster being outlined; getDelay
     * clears it before each cluster.
     */
    private final HashSet<Integer> addedKeys = new HashSet<>();
    private int colCount;
    /**
     * Scratch grid of rowCount by colCount, allocated in rebuildForSymbol; during getDelay it
     * holds only the current cluster's cells, so the neighbor helpers see neighbors inside that
     * cluster and nothing else.
     */
    private LockedCell[][] cells;
    private int rowCount;
    private final HashSet<Integer> validClusterIndices = new HashSet<>(); // 用于存储有效数组索引

    /**
     * Scratch vectors reused through set in sortConnectors, so each anchor comparison allocates no
     * new vector.
     */
    Vector2 pointA = new Vector2();
    Vector2 pointB = new Vector2();

    /**
     * The neighbor lookups return null at the grid border or where cells has no entry; each has*
     * check tests the bound before indexing, so the array read stays in range.
     */
    private LockedCell leftOf(LockedCell cell, LockedCell[][] cells) {
        return hasLeft(cell, cells) ? cells[cell.row][cell.col - 1] : null;
    }
    /**
     * Run before each cluster so that cells left over from the previous cluster are not taken as
     * neighbors.
     */
    private void clearCells() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                cells[i][j] = null;
            }
        }
    }

    private LockedCell rightOf(LockedCell cell, LockedCell[][] cells) {
        return hasRight(cell, cells) ? cells[cell.row][cell.col + 1] : null;
    }

    private boolean hasBelow(LockedCell cell, LockedCell[][] cells) {
        return cell.row < rowCount - 1 && cells[cell.row + 1][cell.col] != null;
    }

    private LockedCell above(LockedCell cell, LockedCell[][] cells) {
        return hasAbove(cell, cells) ? cells[cell.row - 1][cell.col] : null;
    }

    private LockedCell below(LockedCell cell, LockedCell[][] cells) {
        return hasBelow(cell, cells) ? cells[cell.row + 1][cell.col] : null;
    }

    private boolean hasRight(LockedCell cell, LockedCell[][] cells) {
        return cell.col < colCount - 1 && cells[cell.row][cell.col + 1] != null;
    }

    private boolean hasLeft(LockedCell cell, LockedCell[][] cells) {
        return cell.col > 0 && cells[cell.row][cell.col - 1] != null;
    }

    /**
     * Sits on the cell's left edge (col) or right edge (col + 1) at half-row height; direction 2
     * marks a right edge and 4 a left edge, and sortConnectors uses these codes to step along the
     * edge.
     */
    private ConnectorActor createVerticalConnector(int row, int col, boolean right) {
        ConnectorActor connector = new ConnectorActor();
        connector.setTexture(verticalTexture);
        connector.setCenteredPosition(theme.getPosX(col + (right ? 1 : 0)),
                theme.getPosY(row + 0.5f));

        connector.setVerticalFlag(right);
        connector.getColor().a = 1;
        connector.direction = right ? 2 : 4;
        connector.setName("ver:" + row + "-" + col + "-" + right);

        return connector;
    }

    /**
     * Plain Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    private float distance(Vector2 a, Vector2 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean hasAbove(LockedCell cell, LockedCell[][] cells) {
        return cell.row > 0 && cells[cell.row - 1][cell.col] != null;
    }

    /**
     * 获取所有长度大于2的簇
     */
    public Array<GridPoint> getPendingItems() {
        // Concatenates the points of each cluster that has at least three members, in cluster
        // order, and returns an empty list when no cluster qualifies.
        Array<GridPoint> longGridPoints = new Array<>();

        for (int i = 0; i < clusters.size(); i++) {
            Array<GridPoint> cluster = clusters.get(i);

            if (cluster.size < 3) continue;

            longGridPoints.addAll(cluster);
        }

        return longGridPoints;
    }
    /**
     * 刷新当前随机的数据集群
     */
    public void refreshClusters(int[][] symbolArray) {
         // Relies on rebuildForSymbol having set rowCount, colCount and theme; it grows the
         // existing clusters rather than rebuilding them.
         validClusterIndices.clear();
        longestClusterIndex = -1;
        boolean[] filled = BonusMode.getInstance().filled;
        int[][] bonusExtras = BonusMode.getInstance().bonusExtras;

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Flat index into the BonusMode arrays, e.g. row 2, col 3 on 5 columns gives 13.
                int index = i * colCount + j;

                if (
                        !filled[index] &&
                        AssetMap.getInstance().isBonus(symbolArray[i * colCount + j][0])
                ) {
                    addToCluster(new GridPoint(i, j));
                    // Marking the cell filled keeps a later refresh from adding the same point a
                    // second time.
                    filled[index] = true;
                    // rebuildForSymbol derives filled from bonusExtras >= 0 on a restored board,
                    // so raising a negative extra to 0 keeps the two arrays in agreement.
                    if ( bonusExtras[index][0] < 0)
                        bonusExtras[index][0] = 0;
                }
            }
        }

        // A new point that bridges two clusters joins only the first of them in addToCluster, and
        // this merge is what joins the two.
        mergeClusters();

        //获取最长数组的索引  :longestClusterIndex
        longestClusterIndex = -1;
        // Picks the largest recorded cluster; because the comparison is strict, the first index
        // visited wins a tie, and the size checks skip recorded indices that no longer lie inside
        // clusters after merges removed entries.
        for (int index : validClusterIndices) {
            if (longestClusterIndex == -1 || (longestClusterIndex < clusters.size() && index < clusters.size() && clusters.get(longestClusterIndex).size < clusters.get(index).size)) {
                longestClusterIndex = index;
            }
        }

    }

    /**
     * 找到直连的簇并添加，然后删除被合并的簇
     */
    public void mergeClusters() {
        // j is compared against the growing cluster.size, so points appended by a merge are
        // themselves tested against the later clusters in the same pass; after a removal, k is
        // stepped back so that the cluster shifted into slot k is still checked.
        for (int i = 0; i < clusters.size(); i++) {
            Array<GridPoint> cluster = clusters.get(i);

            //遍历一个簇上的所有点
            for (int j = 0; j < cluster.size; j++) {
                GridPoint point = cluster.get(j);
                //遍历剩下的簇
                for (int k = i + 1; k < clusters.size(); k++) {
                    //遍历一个新簇的所有的点，判断是否有和当前簇是否直连
                    if (touchesCluster(point, clusters.get(k))) {
                        // 直连，则合并簇
                        cluster.addAll(clusters.get(k));
                        // 删除要合并的新簇
                        clusters.remove(k);
                        // 因为删除了元素，需要重新遍历索引 索引偏移
                        k = k - 1;
                        //如果他的长度大于3了，
                        if (cluster.size >= 3) {
                            longestClusterIndex  = i;    //存储索引
                            validClusterIndices.add(i); // 记录有效数组索引
                        }
                    }
                }
            }
        }
    }


    /**
     * 在盘子上进行布局bonus点，并且滚动到了完全状态后进行调用
     */
    public void rebuildForSymbol(int[][] symbolArray, int rowColSymbolIndex) {
        // Sets theme, rowCount, colCount and cells, which every other method here reads, so it has
        // to run first; it also empties the shared bonusItems map.
        this.theme = SlotGameState.instance.themeData;
        rowCount = theme.rowBonus;
        colCount = theme.colBonus;
        clusters.clear();
        addedKeys.clear();
        cells = new LockedCell[rowCount][colCount];
        // 初始化二维数组中的每个子数组
        for (int i = 0; i < rowCount; i++) {
            cells[i] = new LockedCell[colCount];
        }
        validClusterIndices.clear();
        longestClusterIndex = -1;

        // These BonusMode arrays are changed in place, so the changes below are seen by every
        // other user of BonusMode.
        boolean[] filled = BonusMode.getInstance().filled;
        int[][] bonusExtras = BonusMode.getInstance().bonusExtras;
        HashMap<Integer, GridPoint3> bonusItems = BonusMode.getInstance().bonusItems;
        bonusItems.clear();

        // On a fresh board, only row rowColSymbolIndex keeps its bonus symbols. Bonus symbols in
        // other rows are removed from the config and the mode. bonusValues is indexed [col][row].
        if (SlotGameState.instance.roundCount <= 0) {
            //未买
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++) {
                    int index = i * colCount + j;
                    // On a fresh board each index starts with an extra of 0; bonus cells in the
                    // kept row then overwrite it with their multiplier.
                    bonusExtras[index][0] = 0;

                    if (i == rowColSymbolIndex) {
                        // Non-bonus cells in the kept row are marked empty, so they stay open for
                        // later spins.
                        if (!AssetMap.getInstance().isBonus(symbolArray[index][0])) {
                            filled[index] = false;
                        } else {
                            // 找到同类元素
                            bonusItems.put(index, new GridPoint3(i, j, symbolArray[index][0]));
                            bonusExtras[index][0] = SlotGameState.instance.multiplierTable[j][i];
                            addToCluster(new GridPoint(i, j));
                        }
                    } else {
                        filled[index] = false;
                        if (AssetMap.getInstance().isBonus(symbolArray[index][0])) {
                            // A bonus symbol outside the kept row is dropped from both the
                            // game-state records and the mode's items.
                            SlotGameState.instance.removeRecord(i, j);
                            BonusMode.getInstance().removeItem(i, j);
                        }
                    }
                }
            }
        } else {  //买了bonus
            // On a restored board, filled follows bonusExtras >= 0 for every index. Index i maps to
            // row i / colCount and col i % colCount, e.g. 12 on 5 columns gives row 2, col 2. This
            // assumes bonusExtras has rowCount * colCount entries.
            for (int i = 0; i < bonusExtras.length; i++) {
                filled[i] = bonusExtras[i][0] >= 0;
                if (filled[i]) {
                    addToCluster(new GridPoint(i / colCount, i % colCount));
                    bonusItems.put(i, new GridPoint3(i / colCount, i % colCount, symbolArray[i][0]));
                }
            }
        }
        // Seeding in row-major order can leave touching groups split, because each point joins at
        // most one cluster; the merge joins them.
        mergeClusters();
    }

    /**
     * 将一个点添加速到集群，如果集群已经存在则添加到原集群
     */
    private void addToCluster(GridPoint point) {
        // 查找是否已经存在与点相连的簇。
        for (int i = 0; i < clusters.size(); i++) {
            // The point goes into the first touching cluster and the method returns at once, so a
            // point that touches several clusters joins only one of them.
            Array<GridPoint> cluster = clusters.get(i);
            // 判断点是否在簇内。
            if (touchesCluster(point, cluster)) {
                cluster.add(point);  // 如果是，则添加到簇中。
                // Recording i here lets refreshClusters and getDelay treat the cluster as long
                // without waiting for a merge.
                if (cluster.size >= 3) {
                    longestClusterIndex = i;    //存储索引
                    validClusterIndices.add(i); // 记录有效数组索引

                }
                return;
            }
        }

        // 创建一个新簇
        Array<GridPoint> newCluster = new Array<>();
        // A point that touches no existing cluster starts a cluster of its own.
        newCluster.add(point);
        clusters.add(newCluster);
    }

    private boolean touchesCluster(GridPoint point, Array<GridPoint> cluster) {
        // Touching is decided by GridPoint.isAdjacent, and the scan stops at the first member that
        // matches.
        for (int i = 0; i < cluster.size; i++) {
            if (cluster.get(i).isAdjacent(point)) {
                return true;
            }
        }
        return false;
    }

    public void markLongClusters(boolean[] longClustersPoint) {
        // The whole array is cleared first; for each point of a cluster with more than two points,
        // index row * colCount + col is then set, so the array needs at least rowCount * colCount
        // entries.
        Arrays.fill(longClustersPoint, false);
        for (int i = 0; i < clusters.size(); i++) {
            Array<GridPoint> cluster = clusters.get(i);

            if (cluster.size > 2) {
                for (GridPoint u : cluster
                ) {
                    //x：row  y:col
                    longClustersPoint[u.x * colCount + u.y] = true;
                }
            }
        }
    }

    public Array<GridPoint> getItems(int index) {
        // Returns null for any index at or past the number of clusters.
        if (index >= clusters.size()) return null;

        return clusters.get(index);
    }

    public float getDelay(Group stageContext, float startOffset) {
        // The result is the time in seconds until the outlines and locks finish, plus 0.5; with no
        // long cluster, nothing is drawn and the group is left untouched.
        int index = longestClusterIndex;
        if (index < 0) return startOffset + 0.5f;

        float maxTime =  startOffset;


        // Group.clear removes the previous connectors and lock actors along with any pending
        // actions, so only the outlines built below remain.
        stageContext.clear();
        ArrayList<ConnectorActor> roadValues;

        for (int i = 0; i < clusters.size(); i++) {
            Array<GridPoint> cluster = clusters.get(i);

            if (cluster.size < 3) continue;

            roadValues = new ArrayList<>();
            clearCells();
            addedKeys.clear();

            // Fills cells for this cluster only, so it must run before addConnectors.
            LockedCell startCell = findStartCell(cluster);

            addConnectors(startCell, cells, roadValues);
            List<ConnectorActor> connectors =  sortConnectors(startCell, roadValues);
            for (int j = 0; j < connectors.size(); j++) {
                Actor connector = connectors.get(j);
                connector.getColor().a = 0;
                // Connector j starts fading in after startOffset + j * 0.05 seconds and takes 0.05
                // seconds; for example, j = 9 with startOffset 1 starts at 1.45 and is fully shown
                // at 1.5.
                connector.addAction(Actions.delay(j *0.05f + startOffset,  Actions.fadeIn(0.05f)));
                stageContext.addActor(connector);
            }

            //开始点和结束点的连接，处于同一个Z的话，不好处理
            for (int j = 0; j < connectors.size(); j++) {
                ConnectorActor roadValue = connectors.get(j);
                if (roadValue.corner){
                    // setZIndex clamps large values to the last position, so each corner is moved
                    // above the edges already in the group and drawn over their ends.
                    roadValue.setZIndex(1000);
                }
            }

            //Connectors 动画播放完成
            if (maxTime < startOffset + connectors.size() * 0.05f){
                maxTime = startOffset + connectors.size() *0.05f;
            }

            // 在所有链接线出现后，播放锁定动画
            stageContext.addAction(Actions.delay(maxTime,
                    Actions.run(() -> addLockActor(startCell, stageContext))));
        }

        return  maxTime + 0.5f;
    }

    protected void addLockActor(LockedCell lockCell, Group stageContext) {
        // Works only when the AssetMap instance is a BonusState; otherwise the cast throws
        // ClassCastException.
        SpineActor lock = ((BonusState) AssetMap.getInstance()).getBonusModel();
        lock.setAnimation("lock", false);
        // Placed from the start cell's left edge and its bottom edge (row + 1, as for bottom
        // connectors), shifted by fixed pixel offsets.
        lock.setCenteredPosition(theme.getPosX(lockCell.col) - 13, theme.getPosY(lockCell.row + 1) - 32);
        stageContext.addActor(lock);
    }

    /**
     * 为簇内每个点创建单元格，并返回最左列中最下方的单元格作为起点
     */
    public LockedCell findStartCell(Array<GridPoint> cluster) {
        // Picks the lowest column and, within that column, the highest row; minCol starts at 20,
        // so columns are expected below 20, and the cluster must not be empty or startRow stays at
        // -1. For example, points (1,0), (2,0) and (2,1) give row 2, column 0.
        int startRow = -1;
        int minCol = 20;
        for (int i = 0; i < cluster.size; i++) {
            GridPoint point = cluster.get(i);
            // Creating the cell here is what makes the point visible to the neighbor helpers.
            cells[point.x][point.y] = new LockedCell(point.x, point.y);
            if (minCol > point.y) {
                startRow = point.x;
                minCol = point.y;
            } else if (minCol == point.y) {
                if (startRow < point.x) {
                    startRow = point.x;
                }
            }
        }
        return cells[startRow][minCol];
    }

    private void addConnectors(LockedCell startCell, LockedCell[][] cells, List<ConnectorActor> roadValues) {
        // Depth-first walk with an explicit stack; the locked flag marks a cell as done, so a cell
        // pushed by several neighbors is handled only once. Each side without a neighbor in the
        // cluster gets an edge, so the edges trace the border of the cluster, including the border
        // of any hole inside it.
        Array<LockedCell> stack = new Array<>();
        stack.add(startCell);

        while (stack.size != 0) {
            //从栈顶读一个，然后并且out
            LockedCell current = stack.pop();
            if (current.locked) continue;

            LockedCell bottom = below(current, cells);
            LockedCell left = leftOf(current, cells);
            LockedCell right = rightOf(current, cells);
            LockedCell top = above(current, cells);
            int row = current.row;
            int col = current.col;

            // The cell is locked before its neighbors are pushed, so a neighbor that pushes this
            // cell back finds it already done.
            current.locked = true;

            // 如果下方没有锁定单元格，添加下划线connector
            if (bottom == null) {
                roadValues.add(createHorizontalConnector(row, col, true));
            }

            // 如果右侧没有锁定单元格，添加右侧竖线connector
            if (right == null) {
                roadValues.add(createVerticalConnector(row, col, true));
            }

            // 如果上方没有锁定单元格，添加上方横线connector
            if (top == null) {
                roadValues.add(createHorizontalConnector(row, col, false));
            }

            // 如果左侧没有锁定单元格，添加左侧竖线 connector
            if (left == null) {
                roadValues.add(createVerticalConnector(row, col, false));
            }

            // 处理角落情况
            // 左下角
            if (left == null && bottom == null) {
                // The key packs the flat index plus 100, the corner number and the outer flag; for
                // example, row 1, col 2 on 5 columns, corner 0, outer gives (7 + 100) * 100000 + 1
                // = 10700001.
                int key = (row * colCount + col + 100) * 100000 + 0 * 10 + 1;  // 计算角落类型的唯一键值
                if (!addedKeys.contains(key)) {
                    addedKeys.add(key);
                    roadValues.add(createCornerConnector(row, col, 0, true));  // 创建左下角
                }
            } else if (left != null && bottom != null) {
                // With both neighbors present, row + 1 and col - 1 are in range, so the diagonal
                // read cannot go out of bounds; an empty diagonal means the outline turns inward
                // here, and the same holds for the other three inner corners.
                LockedCell bottomLeft = cells[row + 1][col - 1];
                if (bottomLeft == null) {
                    int key = (row * colCount + col + 100) * 100000 + 0 * 10 + 0;  // 计算角落类型的唯一键值
                    if (!addedKeys.contains(key)) {
                        addedKeys.add(key);
                        roadValues.add(createCornerConnector(row, col, 0, false));  // 创建左下角
                    }
                }
            }

            // 右下角
            if (bottom == null && right == null) {
                int key = (row * colCount + col + 100) * 100000 + 1 * 10 + 1;  // 计算角落类型的唯一键值
                if (!addedKeys.contains(key)) {
                    addedKeys.add(key);
                    roadValues.add(createCornerConnector(row, col, 1, true));  // 创建右下角
                }
            } else if (bottom != null && right != null) {
                LockedCell bottomRight = cells[row + 1][col + 1];
                if (bottomRight == null) {
                    int key = (row * colCount + col + 100) * 100000 + 1 * 10 + 0;  // 计算角落类型的唯一键值
                    if (!addedKeys.contains(key)) {
                        addedKeys.add(key);
                        roadValues.add(createCornerConnector(row, col, 1, false));  // 创建右下角
                    }
                }
            }

            // 右上角
            if (right == null && top == null) {
                int key = (row * colCount + col + 100) * 100000 + 2 * 10 + 1;  // 计算角落类型的唯一键值
                if (!addedKeys.contains(key)) {
                    addedKeys.add(key);
                    roadValues.add(createCornerConnector(row, col, 2, true));  // 创建右上角
                }
            } else if (right != null && top != null) {
                LockedCell topRight = cells[row - 1][col + 1];
                if (topRight == null) {
                    int key = (row * colCount + col + 100) * 100000 + 2 * 10;  // 计算角落类型的唯一键值
                    if (!addedKeys.contains(key)) {
                        addedKeys.add(key);
                        roadValues.add(createCornerConnector(row, col, 2, false));  // 创建右上角
                    }
                }
            }

            // 左上角
            if (top == null && left == null) {
                int key = (row * colCount + col + 100) * 100000 + 3 * 10 + 1;  // 计算角落类型的唯一键值
                if (!addedKeys.contains(key)) {
                    addedKeys.add(key);
                    roadValues.add(createCornerConnector(row, col, 3, true));  // 创建左上角
                }
            }  else if (top != null && left != null) {
                LockedCell topLeft = cells[row - 1][col - 1];
                if (topLeft == null) {
                    int key = (row * colCount + col + 100)* 100000 + 3 * 10;  // 计算角落类型的唯一键值
                    if (!addedKeys.contains(key)) {
                        addedKeys.add(key);
                        roadValues.add(createCornerConnector(row, col, 3, false));  // 创建左上角
                    }
                }
            }

            // 将相邻的单元格加入堆栈以便进一步处理
            if (bottom != null) {
                // Neighbors are pushed in the order bottom, right, top, left, so the left
                // neighbor, pushed last, is popped first.
                stack.add(bottom);
            }

            if (right != null) {
                stack.add(right);
            }

            if (top != null) {
                stack.add(top);
            }

            if (left != null) {
                stack.add(left);
            }

        }
    }

    private ConnectorActor createHorizontalConnector(int row, int col, boolean bottom) {
        ConnectorActor connector = new ConnectorActor();
        // Centered half a column in and one unit to the right, on the top edge (row) or the bottom
        // edge (row + 1); direction 1 marks a bottom edge and 3 a top edge.
        connector.setTexture(horizontalTexture);
        connector.setCenteredPosition(theme.getPosX(col + 0.5f) + 1,
                theme.getPosY(row + (bottom ? 1 : 0)));

        connector.setHorizontalFlag(bottom);
        connector.getColor().a = 1;
        connector.direction = bottom ? 1 : 3;
        connector.setName("hor:" + row + "-" + col + "-" + bottom);

        return connector;
    }

    private ConnectorActor createCornerConnector(int row, int col, int corner, boolean InOut) {
        ConnectorActor connector = new ConnectorActor();
        // Corners 0 to 3 sit at the bottom-left, bottom-right, top-right and top-left of the cell,
        // and any other value leaves the corner at (0, 0); InOut only goes into the name.
        connector.setTexture(cornerTexture);
        connector.corner = true;

        Vector2 lockedPosition = new Vector2(0, 0);
        switch (corner) {
            case 0:
                lockedPosition = new Vector2(theme.getPosX(col), theme.getPosY(row + 1));
                break;
            case 1:
                lockedPosition = new Vector2(theme.getPosX(col + 1), theme.getPosY(row + 1));
                break;
            case 2:
                lockedPosition = new Vector2(theme.getPosX(col + 1), theme.getPosY(row));
                break;
            case 3:
                lockedPosition = new Vector2(theme.getPosX(col), theme.getPosY(row));
                break;
        }
        connector.setCenteredPosition(lockedPosition);
        connector.setName("cor-[" + row + "," +  col + "]-" + corner + "-" +  connector.kind + "-" + InOut);
        connector.getColor().a = 1;
        return connector;
    }

    private boolean nearlyEqual(Vector2 pointA, Vector2 pointB) {
        return isClose(pointA.x, pointB.x) && isClose(pointA.y, pointB.y);
    }

    // 相对误差在 0.001 以内视为相等
    private boolean isClose(float a, float b) {
        // The tolerance is 0.001 times a, so a = 500 allows a gap of 0.5; at a = 0 only an exact
        // match passes, and a negative a never passes.
        return Math.abs(a - b) <= 0.001f * a;
    }

    private List<ConnectorActor> sortConnectors(LockedCell startCell, List<ConnectorActor> roadValues) {
        List<ConnectorActor> connectors = new ArrayList<>();
        // The path starts at the middle of the start cell's bottom edge; the connector anchored
        // there goes first with direction 0, and if no connector matches, nothing is placed first.
        Vector2 lastPosition  = new Vector2(theme.getPosX(startCell.col  + 0.5f), theme.getPosY(startCell.row + 1));

        //先将startCell的连接器添加进去，并记录从哪里开始
        for (int i = 0; i < roadValues.size(); i++) {
            ConnectorActor roadValue = roadValues.get(i);

            if (nearlyEqual(lastPosition, pointA.set(roadValue.getAnchorX(), roadValue.getAnchorY()))) {
                connectors.add(roadValue);
                roadValues.remove(i);
                roadValue.direction = 0;
                break;
            }
        }

        //按最近距离排序
        int index = 1000;
        float min;
        ConnectorActor roadValue = null;
        // The search then continues from half a cell width further along x on that edge.
        lastPosition.x += theme.cellSize.x / 2f;

        // Each pass takes the remaining connector nearest to lastPosition; because of <=, a later
        // connector wins a tie, and when only one remains it is taken whatever its distance.
        while (roadValues.size() != 0) {
            min = 10000f;
            //开始查询
            for (int i = 0; i < roadValues.size(); i++) {
                ConnectorActor limit = roadValues.get(i);
                float dist = distance(lastPosition, pointB.set(limit.getAnchorX(), limit.getAnchorY()));
                if (dist <= min || roadValues.size() == 1) {
                    min = dist;
                    index = i;
                    roadValue = limit;
                }
            }
            //更新上一个的坐标
            lastPosition = new Vector2(roadValue.getAnchorX(), roadValue.getAnchorY());

            //添加拐弯坐标，这样不会出现断层
            if (!roadValue.corner){
                // An edge moves lastPosition half a cell along itself by its direction code: 1
                // adds to x, 3 subtracts from x, 2 subtracts from y and 4 adds to y. For example,
                // a bottom edge anchored at x 150 with cell width 100 continues from 200, while a
                // corner keeps its anchor.
                if (roadValue.direction  == 1)
                    lastPosition.x += theme.cellSize.x / 2f;
                else if ( roadValue.direction  == 3)
                    lastPosition.x -= theme.cellSize.x / 2f;
                else if ( roadValue.direction  == 2)
                    lastPosition.y -= theme.cellSize.y / 2f;
                else if ( roadValue.direction  == 4)
                    lastPosition.y += theme.cellSize.y / 2f;
            }

            //上面循环的终点，进行出栈
            if ( index >= roadValues.size()) {
                // Clamps index to the last element, so the read and removal below stay inside the
                // shrunken list.
                index = roadValues.size() -1;
            }

            // Each pass removes the chosen connector, so the loop ends once every connector has
            // been placed.
            connectors.add(roadValues.get(index));
            roadValues.remove(index);
        }

        return connectors;
    }

}

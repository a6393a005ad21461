@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dragdrop

import androidx.compose.ui.draganddrop.DragAndDropManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.node.traverseDescendants
import java.util.Collections
import java.util.WeakHashMap

/** A drag and drop event at [positionInRoot]. */
class DragAndDropEvent(val positionInRoot: Offset) {
    /** The event as a node tests it: the pointer's position in the root. */
    fun toNodeEvent(): Offset = positionInRoot
}

/** Receives the events of a drag and drop session. */
interface DragAndDropTarget {
    fun onDragStart(event: DragAndDropEvent): Boolean

    fun onDragEntered(event: DragAndDropEvent)

    fun onDragChanged(event: DragAndDropEvent)

    fun onDragExited(event: DragAndDropEvent)

    fun onMoved(event: DragAndDropEvent)

    fun onDragEnded(event: DragAndDropEvent)
}

/** A node that takes drag and drop events. */
interface DragAndDropModifierNode : DelegatableNode, DragAndDropTarget {
    /** Whether the pointer at [positionInRoot] is over this attached node. */
    fun accepts(positionInRoot: Offset): Boolean {
        // Checked first because requireLayoutCoordinates is only valid for an attached node.
        if (!node.isAttached) return false
        val coordinates = requireLayoutCoordinates()
        // boundsInRoot is clipped by ancestors, so a partly hidden node accepts only over its
        // visible part. Rect.contains excludes the right and bottom edges.
        return coordinates.isAttached && coordinates.boundsInRoot().contains(positionInRoot)
    }
}

/** Entering a target also gives it the move that entered it. */
internal fun DragAndDropTarget.dispatchEntered(event: DragAndDropEvent) {
    onDragEntered(event)
    // Entry is reported before the first position, so a target sees onDragEntered before onMoved.
    onMoved(event)
}

/** [block] on this node and then, unless it stops there, on its descendants. */
internal fun <T : TraversableNode> T.traverseSelfAndDescendants(block: (T) -> TraverseDescendantsAction) {
    // Any action other than ContinueTraversal stops here, so SkipSubtree or CancelTraversal on
    // this node skips all of its descendants.
    if (block(this) != TraverseDescendantsAction.ContinueTraversal) return
    traverseDescendants(block)
}

/**
 * Both levels are weak. An entry is dropped once its manager or node is no longer reachable
 * elsewhere, so registering never keeps a node alive.
 */
private val interestedNodes = WeakHashMap<DragAndDropManager, MutableSet<DragAndDropModifierNode>>()

/** Marks [node] as wanting the moves of the current drag. */
internal fun DragAndDropManager.registerNodeInterest(node: DragAndDropModifierNode) {
    // The backing set keeps a node registered twice as a single entry.
    interestedNodes.getOrPut(this) { Collections.newSetFromMap(WeakHashMap()) }.add(node)
}

/**
 * A manager with no registered nodes yields false rather than null.
 */
internal fun DragAndDropManager.isInterestedNode(node: DragAndDropModifierNode): Boolean =
    interestedNodes[this]?.contains(node) == true

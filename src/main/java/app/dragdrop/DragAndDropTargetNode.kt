/*
 * Routes drag-and-drop events through a tree of Compose modifier nodes. onDrop walks this node and
 * its attached descendants, storing each provider's target and registering accepting nodes with
 * the owner's drag-and-drop manager. onMoved then picks one accepting descendant as the child and
 * sends enter, exit or move calls as that choice changes. onDragEnded clears the stored references
 * across the subtree, which the null check in onDrop requires before another session.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dragdrop

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.node.traverseDescendants

class DragAndDropTargetNode(
    private val targetProvider: (event: DragAndDropEvent) -> DragAndDropTarget?
) : Modifier.Node(), TraversableNode, DragAndDropModifierNode {

    private var parentTarget: DragAndDropTarget? = null
    /**
     * Descendant currently receiving the drag, chosen in onMoved and cleared on exit, end or
     * reset.
     */
    private var childTarget: DragAndDropModifierNode? = null
    override val traverseKey: Any = DragAndDropTraverseKey

    /**
     * The child handles the start when one is set; otherwise this node's own target does, and
     * false comes back when neither exists.
     */
    override fun onDragStart(event: DragAndDropEvent): Boolean {
        val currentChildTarget = childTarget
        return if (currentChildTarget == null) {
            parentTarget?.onDragStart(event) ?: false
        } else currentChildTarget.onDragStart(event)
    }

    /**
     * Unlike onDragStart, the own target takes priority here; the child only hears the event when
     * this node has no target.
     */
    override fun onDragEntered(event: DragAndDropEvent) {
        val currentParentTarget = parentTarget
        if (currentParentTarget == null) {
            childTarget?.onDragEntered(event)
        } else currentParentTarget.onDragEntered(event)
    }

    override fun onDragChanged(event: DragAndDropEvent) {
        val currentParentTarget = parentTarget
        if (currentParentTarget == null) {
            childTarget?.onDragChanged(event)
        } else currentParentTarget.onDragChanged(event)
    }

    /**
     * Both targets hear the exit, and the child is dropped so the next onMoved starts with no
     * child and dispatches a fresh enter.
     */
    override fun onDragExited(event: DragAndDropEvent) {
        parentTarget?.onDragExited(event)
        childTarget?.onDragExited(event)
        childTarget = null
    }

    override fun onMoved(event: DragAndDropEvent) {
        val currentChildTarget = childTarget // local child
        // find the nearest leaf node
        var newChildTarget: DragAndDropModifierNode? = null
        // The current child is kept while it still accepts; otherwise the first interested,
        // accepting descendant found by the traversal wins, and no search runs while this node is
        // detached.
        if (currentChildTarget != null && currentChildTarget.accepts(event.toNodeEvent())) {
            newChildTarget = currentChildTarget
        } else if (node.isAttached) {
            traverseDescendants {
                if (requireOwner().dragAndDropManager.isInterestedNode(it) &&
                    it.accepts(event.toNodeEvent())
                ) {
                    newChildTarget = it
                    TraverseDescendantsAction.CancelTraversal
                } else {
                    TraverseDescendantsAction.ContinueTraversal
                }
            }
        }

        // Example: with no child before and a descendant now accepting, the descendant is entered
        // and this node's own target gets an exit, so only one of them treats the drag as inside.
        if (newChildTarget != null && currentChildTarget == null) {
            // Enter
            newChildTarget!!.dispatchEntered(event)
            parentTarget?.onDragExited(event)
        } else if (newChildTarget == null && currentChildTarget != null) {
            // Exit
            parentTarget?.dispatchEntered(event)
            currentChildTarget.onDragExited(event)
        } else if (newChildTarget != currentChildTarget) {
            // Enter incoming, exit outgoing
            newChildTarget?.dispatchEntered(event)
            currentChildTarget?.onDragExited(event)
        } else if (newChildTarget != null) {
            // Moved
            newChildTarget!!.onMoved(event)
        } else {
            // Parent moved
            parentTarget?.onMoved(event)
        }
        childTarget = newChildTarget
    }

    override fun onDragEnded(event: DragAndDropEvent) {
        traverseSelfAndDescendants { node ->
            if (node.node.isAttached) {
                node.parentTarget?.onDragEnded(event)
                node.parentTarget = null
                node.childTarget = null
                TraverseDescendantsAction.ContinueTraversal
            } else {
                TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
            }
        }
    }

    fun onDrop(event: DragAndDropEvent): Boolean {
        var acceptedDragAndDropTarget = false
        traverseSelfAndDescendants { node ->
            if (node.isAttached) {
                check(node.parentTarget == null) {
                    "DragAndDropTarget self reference must be null at the start of a " +
                        "drag and drop session"
                }
                // A null from the provider means the node declines this session; it is then not
                // registered and stays out of the search in onMoved.
                node.parentTarget = node.targetProvider(event)
                val accepted = node.parentTarget != null
                if (accepted) {
                    // Register node to respond to drag movement
                    requireOwner().dragAndDropManager.registerNodeInterest(node)
                }
                acceptedDragAndDropTarget = acceptedDragAndDropTarget || accepted
                TraverseDescendantsAction.ContinueTraversal
            } else {
                TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
            }
        }
        return acceptedDragAndDropTarget
    }

    override fun onReset() {
        parentTarget = null
        childTarget = null
    }

    companion object {
        private object DragAndDropTraverseKey
    }
}

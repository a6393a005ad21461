package socket

/** A frame pushed by the chat socket, decoded by its top-level keys. */
interface SocketMessage

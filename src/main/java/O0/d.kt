package O0

// Continuation
typealias d = kotlin.coroutines.Continuation<Any?>

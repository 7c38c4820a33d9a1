package c1

typealias p_2 = kotlinx.coroutines.CoroutineScope

package E

typealias i_2 = java.util.function.Consumer<Any?>

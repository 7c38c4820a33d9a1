package M0

object h_2 {
    val a = Unit
}

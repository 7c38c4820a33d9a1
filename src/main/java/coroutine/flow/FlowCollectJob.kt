package coroutine.flow

class FlowCollectJob(
    @JvmField val flow: f1.c_2,
    @JvmField val scope: E.i_2,
    completion: O0.d?
) : Q0.f_2(completion), V0.p_2 {
    // 0 before collection starts, 1 once collection has been started
    @JvmField
    var label: Int = 0

    override fun b(receiver: Any?, completion: Any?): Any? {
        // Each invocation runs on a fresh copy built by h, so label always starts at 0 here.
        return (h(completion as O0.d?, receiver as c1.p_2?) as FlowCollectJob).i(M0.h_2.a)
    }

    override fun h(completion: O0.d?, value: Any?): O0.d {
        return FlowCollectJob(flow, scope, completion)
    }

    override fun i(result: Any?): Any? {
        val suspended = P0.a_2.COROUTINE_SUSPENDED
        if (label == 0) {
            a.a_2.e0(result)
            val collector = C.a_2(0, scope)
            // Set before collecting so that a resume after suspension takes the label 1 branch
            // instead of starting a second collection.
            label = 1
            if (flow.a(collector, this) == suspended) {
                return suspended
            }
        } else {
            if (label != 1) {
                // Any label other than 0 or 1 means resume arrived without a prior invoke.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            a.a_2.e0(result)
        }
        return M0.h_2.a
    }
}

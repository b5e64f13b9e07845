package internal;

// A queue of tasks; EventLoopDispatcher builds it and adds no behaviour of its own
public class TaskQueue {

    public TaskQueue(boolean singleConsumer) {}
}

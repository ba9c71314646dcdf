/*
 * A fixed-size ring buffer of strings where insert overwrites the oldest entry once full. One slot
 * stays empty, so a queue of len slots holds len - 1 items.
 */
package com.obbefen.door.utils;

import java.util.ArrayList;

public class CircleQueue {
    private String[] q = null;

    private int head = 0;
    private int tail = 0;
    private int len  = 0;

    public CircleQueue(int len) {
        this.len = len;
        q = new String[len];
    }

    public ArrayList<String> getAllElements(){
        ArrayList<String > tmp = null ;
        // Returns null rather than an empty list when nothing is stored.
        if(isNull()) return tmp;
        tmp = new ArrayList<String>();
        int dataSize = Math.abs(head - tail);
        int i = head;
        for(int x = 0; x < len; x++){
            tmp.add(q[i]);
            i = (i + 1) % len ;
        }
        return tmp;

    }


    public String insert(String x) {
        // With len 3, after inserting a and b, tail is 2 and head 0, so this is full; inserting c
        // pops a, leaving b and c.
        if (isFull()) {
            System.out.println("circle queue is full, so discard the head one.");
            this.pop();
        }
        q[tail] = x;
        tail = (tail + 1) % len;
        return x;
    }

    private String pop() {
        if (isNull()){
            System.out.println("circle queue is Null");
            return null;
        }
        String s = q[head];
        head = (head + 1) % len;
        return s;
    }

    private String head() {
        return q[head];
    }

    private String tail() {
        // Adding len first makes tail 0 wrap to len - 1 instead of going negative.
        return q[((tail + len - 1) % len)];
    }

    private boolean isFull() {
        return ((tail + 1) % len) == head;
    }

    private boolean isNull() {
        return head == tail;
    }
}

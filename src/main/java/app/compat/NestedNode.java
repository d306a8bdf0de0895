/*
 * Box that contains other boxes: its binary form is each child written in list order, and its text
 * form is its own header followed by the children as an indented, comma-separated block in braces;
 * children are cast to Box when used.
 */
package app.compat;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

import boxes.Parent;

public class NestedNode extends Box {
    public final LinkedList children = new LinkedList();

    public NestedNode(Parent parent) {
        super(parent);
        int i = PictureLoadListener.state;
    }

    @Override
    public void appendTo(StringBuilder sb) {
        super.appendTo(sb);
        sb.append(": {\n");
        appendChildren(sb);
        sb.append("\n}");
    }

    @Override
    public void writeTo(ByteBuffer byteBuffer) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((Box) it.next()).write(byteBuffer);
        }
    }

    public final void appendChildren(StringBuilder sb) {
        // Children render into a separate buffer so the indentation pass touches only their text;
        // a comma goes only between children.
        StringBuilder inner = new StringBuilder();
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((Box) it.next()).appendTo(inner);
            if (it.hasNext()) {
                inner.append(",\n");
            }
        }
        // indents every child line by two spaces
        sb.append(inner.toString().replaceAll("([^\n]*)\n", "  $1\n"));
    }
}

import com.ralrotro.complexity.TSNestingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.command.TSAddNodeCommand;
import com.ralrotro.util.TSConstPoint;

import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Builds a small drawing and writes it as GMF to standard output.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        TSDGraphManager manager = new TSDGraphManager();

        // The first graph added to a manager becomes its main display graph.
        manager.addGraph();
        // The graph that addGraph returned is fetched again through the manager, typed as a
        // TSDGraph.
        TSDGraph graph = manager.getMainDisplayGraph();

        TSDNode a = (TSDNode)graph.addNode();
        TSDNode b = (TSDNode)graph.addNode();
        // Only B is moved, so the two nodes do not share a center.
        b.setCenter(200, 0);
        a.addLabel().setText("A");

        TSDEdge edge = (TSDEdge)graph.addEdge(a, b);
        edge.addPathNode(edge.getSourceEdge(), new TSConstPoint(100, 80));
        edge.addLabel().setText("A to B");

        // B shows a child graph of one node.
        TSDGraph child = (TSDGraph)manager.addGraph();
        child.addNode();
        // The child graph is attached before B is expanded, so that the expansion has a graph to
        // show.
        b.setChildGraph(child);
        TSNestingManager.expand(b);

        TSAddNodeCommand command = new TSAddNodeCommand(graph, 0, -150);
        // The command is run and then undone within the same drawing, before anything is written.
        command.execute();
        command.undo();

        Writer out = new OutputStreamWriter(System.out);
        manager.writeGMF(out, true);
    }
}

package ixnolin.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a species tree over the species in childIds. An inner node prints as its children in
 * Newick followed by its value, a leaf as its name.
 */
public class Node {
	
	private Node parent;
	private List<Integer> childIds;
	private List<Node> children;
	private String value;
	private String name;
	
	public Node(Node parent, List<Integer> childIds){
		this.parent = parent;
		this.childIds = childIds;
		children = new ArrayList<Node>();
	}

	public List<Integer> getChildIds() {
		return childIds;
	}

	public List<Node> getChildren() {
		return children;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString(){
		if(children.isEmpty()){
			return name;
		}
		String output = "(";
		for(Node child:children){
			output += child.toString() + ",";
		}
		output = output.substring(0, output.length()-1);
		output += ")" + value;
		return output;
	}
}

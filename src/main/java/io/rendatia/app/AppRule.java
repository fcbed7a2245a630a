package io.rendatia.app;

public class AppRule
{
    public boolean enabled;
    public String name;
    
    /**
     * enabled stays false with this constructor.
     */
    public AppRule(String item)
    {
        name = item;
    }
    
    public AppRule(String item, boolean _enabled)
    {
        enabled = _enabled;
        this.name = item;
    }
}

package app.ads;

import app.ads.internal.AdRegistry;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.ads.manager.AdAdapter;

/**
 * Fans every call out to up to four child specs chosen by config bits. With no bits set, every
 * call does nothing.
 */
public class CompositeTargeting implements TargetingSpec {
    public final List<TargetingSpec> children;

    public CompositeTargeting(long l) {
        children = new ArrayList<>(3);
        // 按配置的位开关添加各个上报器
        int flags = AdRegistry.INSTANCE.flags;
        if ((flags & 1) == 1) {
            children.add(new ReportBuilder(l));
        }
        if ((flags & 0b10) >> 1 == 1) {
            children.add(new AdReport(l));
        }
        if ((flags & 0b100) >> 2 == 1) {
            children.add(new AdEventLogger(l));
        }
        if ((flags & 0b1000) >> 3 == 1) {
            children.add(new EventTracker(l));
        }
    }

    public static CompositeTargeting create(long l) {
        return new CompositeTargeting(l);
    }

    @Override
    public CompositeTargeting withTag(String __) {
        // The children's return values are ignored, and the composite returns itself for chaining.
        forEachChild(child -> child.withTag(__));
        return this;
    }

    @Override
    public CompositeTargeting withSegment(String __) {
        forEachChild(child -> child.withSegment(__));
        return this;
    }

    @Override
    public TargetingSpec.Builder build() {
        return new CompositeBuilder(children);
    }

    @Override
    public CompositeTargeting withName(String name) {
        forEachChild(child -> child.withName(name));
        return this;
    }

    public final void forEachChild(@NonNull Consumer<TargetingSpec> consumer) {
        for (TargetingSpec t : children) {
            consumer.accept(t);
        }
    }

    public static class CompositeBuilder implements TargetingSpec.Builder, TargetingSpec.Step {
        public final List<TargetingSpec.Builder> builders;
        public final List<TargetingSpec.Step> results;

        public CompositeBuilder(List<TargetingSpec> children) {
            // Each child's builder is made once, in child order.
            builders = new ArrayList<>(children.size());
            results = new ArrayList<>(children.size());
            for (TargetingSpec c : children) {
                builders.add(c.build());
            }
        }

        public final void applyToAll(@NonNull Mapper<TargetingSpec.Builder, TargetingSpec.Step> mapper) {
            // results is replaced on every step call, so send() only sends the Steps returned by
            // the most recent call.
            results.clear();
            for (TargetingSpec.Builder b : builders) {
                TargetingSpec.Step s = mapper.apply(b);
                results.add(s);
            }
        }

        @Override
        public TargetingSpec.Step withCount(int c) {
            applyToAll(b -> b.withCount(c));
            return this;
        }

        @Override
        public TargetingSpec.Step clicked() {
            applyToAll(TargetingSpec.Builder::clicked);
            return this;
        }

        @Override
        public TargetingSpec.Step loaded() {
            applyToAll(TargetingSpec.Builder::loaded);
            return this;
        }

        @Override
        public TargetingSpec.Step withParams(AdAdapter.AdParams p) {
            applyToAll(b -> b.withParams(p));
            return this;
        }

        @Override
        public TargetingSpec.Step withCode(int lim) {
            applyToAll(b -> b.withCode(lim));
            return this;
        }

        @Override
        public TargetingSpec.Step withData(Object val) {
            applyToAll(b -> b.withData(val));
            return this;
        }

        @Override
        public TargetingSpec.Step withDuration(long dur) {
            applyToAll(b -> b.withDuration(dur));
            return this;
        }

        @Override
        public TargetingSpec.Step withFlag(boolean b) {
            applyToAll(builder -> builder.withFlag(b));
            return this;
        }

        @Override
        public void send() {
            // Before any step call results is empty and nothing is sent.
            if (!results.isEmpty())
                results.forEach(TargetingSpec.Step::send);
        }
    }
}
